// Stand-in for the platform's marker of exceptions shown to the end user.
package com.e1c.g5rt.exceptions.model;

public interface IExceptionForEndUser {
}
