/*
 * Rewrites the migration expression of a field whose value is a storable structure when that
 * structure's layout differs between the old and the new configuration. The constructor merges
 * this converter with the injected field converters into one list sorted by priority. For each
 * changed type, convertExpression rebuilds the structure field by field, running every matching
 * converter from that list against a wrapped context whose row source is the old structure. The
 * per-type results are joined in a CASE on the runtime value type, which falls back to the
 * original expression. isStructureChanged picks the types that need this and reuses the same
 * converter list to find fields that do not map one-to-one.
 */
package com.e1c.g5rt.appengine.core.entity.runtime.migration.fields.changedstructure;

import com._1c.dmf.comparator.contexts.IComparisonContext;
import com._1c.dmf.comparator.converters.ConverterPriority;
import com._1c.dmf.comparator.parametersholders.IParameterPointer;
import com._1c.dmf.comparator.parametersholders.IParametersHolder;
import com._1c.dmf.comparator.predicates.CommonPredicates;
import com._1c.dmf.comparator.predicates.IPredicate;
import com.e1c.annotations.Nullable;
import com.e1c.g5.datalayer.misc.ShortName;
import com.e1c.g5.datalayer.typemirrors.StructuralTypeField;
import com.e1c.g5.datalayer.typemirrors.StructuralTypeMirror;
import com.e1c.g5.datalayer.typemirrors.TypeMirror;
import com.e1c.g5.datalayer.typemirrors.g5.StructuralTypeMirrorBlueprint;
import com.e1c.g5.datalayer.types.misc.ShortNameUtil;
import com.e1c.g5.treesql.ast.expressions.CaseExpression;
import com.e1c.g5.treesql.ast.expressions.IExpression;
import com.e1c.g5.treesql.dsl.Expressions;
import com.e1c.g5rt.appengine.core.commons.di.DiComponent;
import com.e1c.g5rt.appengine.core.entity.runtime.migration.MigrationPredicates;
import com.e1c.g5rt.appengine.core.entity.runtime.migration.fields.ExpressionFieldConverter;
import com.e1c.g5rt.appengine.core.entity.runtime.migration.fields.MigrationFieldConverter;
import com.e1c.g5rt.appengine.core.mdd.common.struct.storable.StorableEntityType;
import com.e1c.g5rt.datalayer.migration.comparison.contexts.IFieldComparisonContext;
import com.e1c.g5rt.datalayer.migration.comparison.contexts.IViewComparisonContext;
import com.e1c.g5rt.datalayer.migration.comparison.converters.IFieldConverter;
import com.e1c.g5rt.datalayer.migration.comparison.model.ConfigurationMigrationModel;
import com.e1c.g5rt.datalayer.migration.comparison.model.TargetModelUtils;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.IFromListItemFieldParametersHolder;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.newmodel.INewFieldParametersHolder;
import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.types.struct.IG5StructuralType;
import com.e1c.g5rt.types.utils.QName;
import com.e1c.g5rt.utils.common.LangAlias;
import com.e1c.g5rt.utils.common.collections.Pair;
import com.google.common.base.Preconditions;
import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import java8.util.Comparators;
import java8.util.function.Function;
import java8.util.stream.Collectors;
import java8.util.stream.RefStreams;
import java8.util.stream.StreamSupport;

import javax.inject.Inject;

/**
 * Converts fields holding storable structures whose layout differs between the old and the new configuration.
 */
@DiComponent
public class ChangedStructureConverter implements IFieldConverter
{

	/**
	 * Holds this converter as well, so a nested structure field whose own layout changed is
	 * rebuilt by the same logic inside convertStructure.
	 */
	private final List<IFieldConverter> converters;

	@Inject
	ChangedStructureConverter(Set<MigrationFieldConverter> converters)
	{
		// The sort sets the order in which converters are tried for each field; each matching
		// converter receives the previous one's output, so reordering priorities changes results.
		this.converters = RefStreams.<IFieldConverter>concat(RefStreams.of(this), StreamSupport.stream(converters))
				.sorted(Comparators.comparing(IFieldConverter::getPriority))
				.collect(Collectors.toList());
	}

	@Override
	public ConverterPriority getPriority()
	{
		return ConverterPriority.SECONDARY;
	}

	@Override
	public IPredicate<? super INewFieldParametersHolder, ConfigurationMigrationModel, ? super IFieldComparisonContext> getConvertCondition()
	{
		return CommonPredicates.and(
				MigrationPredicates.hasFromListItemField(),
				CommonPredicates.not(CommonPredicates.isEmpty(getChangedTypesPointer())));
	}

	public IExpression convertExpression(IFieldComparisonContext context, IExpression expression, INewFieldParametersHolder holder)
	{
		// The convert condition has already checked that a from-list-item field exists, which is
		// what this call needs.
		IFromListItemFieldParametersHolder itemHolder = MigrationPredicates.requireFromListItemField(context, holder);
		List<Pair<IG5Type, IExpression>> cases = new ArrayList<>();
		// The changed-type set is computed again here, not carried over from the condition check,
		// so isStructureChanged runs once more for every type.
		for (IG5Type newType : getChangedTypesPointer().value(context, holder))
		{
			IG5Type oldType = findMatchingType(newType, itemHolder);
			IExpression structure = convertStructure(context, expression, newType, oldType);
			// The case key is the old type, which is null when the new type has no counterpart in
			// the old domain.
			cases.add(new Pair<>(oldType, structure));
		}
		return buildCaseExpression(expression, cases);
	}

	/**
	 * With no cases the input comes back unchanged. Otherwise it builds CASE on the value type of
	 * the expression, with one WHEN per pair and ELSE the original expression, so values of
	 * unlisted types pass through. Example: changed types A and B give CASE valueType(e) WHEN A
	 * THEN sA WHEN B THEN sB ELSE e.
	 */
	private IExpression buildCaseExpression(IExpression expression, Collection<? extends Pair<IG5Type, ? extends IExpression>> cases)
	{
		return cases.isEmpty()
				? expression
				: Expressions.caseExpr(Expressions.valueType(expression), Expressions.elseExpr(expression),
						StreamSupport.stream(cases)
								.map(e -> Expressions.when(Expressions.constant(e.getFirst())).then(e.getSecond()))
								.toArray(CaseExpression.Alternative[]::new));
	}

	/**
	 * Matches by serializeById equality rather than object identity, so a type object from the new
	 * configuration still finds its old counterpart; returns the first match in domain order, or
	 * null.
	 */
	@Nullable
	private IG5Type findMatchingType(IG5Type newType, IFromListItemFieldParametersHolder holder)
	{
		return StreamSupport.stream(holder.getTypeDomain().getTypesWithoutNull())
				.filter(type -> type.serializeById().equals(newType.serializeById()))
				.findFirst()
				.orElse(null);
	}

	/**
	 * Builds a value of the new structure type from the old value. Each blueprint field gets every
	 * matching converter in priority order, its result threaded through fieldValue starting from
	 * null; convertStructureField may then wrap it for nested structures. The wrapper exposes the
	 * old type's blueprint fields, read from expression, as the row source the converters see.
	 */
	private IExpression convertStructure(IFieldComparisonContext context, IExpression expression, IG5Type newType, @Nullable IG5Type oldType)
	{
		StructuralTypeMirrorBlueprint blueprint = context.getNewBlueprint(newType);
		ComparisonContextWrapper wrapper = new ComparisonContextWrapper(context, oldType, expression);

		List<IExpression> fields = new ArrayList<>(blueprint.getFields().size());
		// Each field's parameters are looked up in the new configuration model by the structural
		// type and the field's qualified name.
		Function<ShortName, IParametersHolder<ConfigurationMigrationModel>> modelFunction = createHolderFunction((ConfigurationMigrationModel) context.getNewConfigurationModel(), blueprint);
		for (StructuralTypeMirrorBlueprint.Field field : blueprint.getFields())
		{
			// Null means no converter has produced a value yet; the first matching converter
			// receives null as its input.
			IExpression fieldValue = null;
			FieldParametersHolder holder = new FieldParametersHolder(field, modelFunction.apply(field.getName()));
			for (IFieldConverter converter : converters)
			{
				if (converter.getConvertCondition().match(wrapper, holder))
				{
					fieldValue = converter.getConvertExpression(wrapper, fieldValue, holder);
				}
			}
			fieldValue = convertStructureField(wrapper, holder, field, fieldValue);
			// A field that no converter filled throws NullPointerException here, with the
			// structure's English signature and the field name, instead of yielding an incomplete
			// structure.
			fields.add(Preconditions.checkNotNull(fieldValue,
					"Structure type: %s, Field: %s",
					newType.getSignature(LangAlias.English), field.getName()));
		}
		// Field expressions are passed in blueprint order.
		return Expressions.structure(TargetModelUtils.targetType(newType), fields);
	}

	/**
	 * When the field reads from an old field, each non-null type in both domains whose old and new
	 * mirrors are structural with identical layout gets a WHEN branch that rebuilds the value
	 * attribute by attribute as the target type. Without any such type the value passes through
	 * unchanged.
	 */
	private IExpression convertStructureField(IFieldComparisonContext context, INewFieldParametersHolder holder, StructuralTypeMirrorBlueprint.Field field, IExpression expression)
	{
		IExpression fieldValue = expression;
		IFromListItemFieldParametersHolder fromHolder = MigrationPredicates.findFromListItemField(context, holder);
		if (fromHolder != null)
		{
			List<Pair<IG5Type, IExpression>> cases = new ArrayList<>();
			for (IG5Type type : field.getTypeDomain().getTypesWithoutNull())
			{
				// Membership here uses the type set's equality, unlike the id comparison in
				// findMatchingType.
				if (fromHolder.getTypeDomain().getTypesSet().contains(type))
				{
					TypeMirror typeMirror = context.getNewTypeMirror(type);
					if (typeMirror instanceof StructuralTypeMirror)
					{
						StructuralTypeMirror structuralTypeMirror = (StructuralTypeMirror) typeMirror;
						if (hasSameStructure(context, type, structuralTypeMirror))
						{
							cases.add(new Pair<>(
									type,
									buildStructure(type, structuralTypeMirror, expression)));
						}
					}
				}
			}
			if (!cases.isEmpty())
			{
				fieldValue = buildCaseExpression(expression, cases);
			}
		}
		return fieldValue;
	}

	/**
	 * Compares the mirrors position by position: same field count and, at each index, equal
	 * qualified names and equal type domains, so a reordering counts as different. It also returns
	 * false when the old mirror is absent or not structural.
	 */
	private boolean hasSameStructure(IViewComparisonContext context, IG5Type type, StructuralTypeMirror structuralTypeMirror)
	{
		TypeMirror oldTypeMirror = context.getOldTypeMirror(type);
		if (!(oldTypeMirror instanceof StructuralTypeMirror))
		{
			return false;
		}
		List<? extends StructuralTypeField> expressionFields = structuralTypeMirror.getFields();
		List<? extends StructuralTypeField> fromFields = ((StructuralTypeMirror) oldTypeMirror).getFields();
		if (expressionFields.size() != fromFields.size())
		{
			return false;
		}
		for (int i = 0; i < expressionFields.size(); i++)
		{
			StructuralTypeField expressionField = expressionFields.get(i);
			StructuralTypeField fromField = fromFields.get(i);
			if (!expressionField.getQNames().equals(fromField.getQNames()))
			{
				return false;
			}
			if (!expressionField.getTypeDomain().equals(fromField.getTypeDomain()))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Reads each field of the new mirror by name as an attribute of expression; callers first
	 * confirm through hasSameStructure that the old value has the same fields.
	 */
	private IExpression buildStructure(IG5Type type, StructuralTypeMirror structuralTypeMirror, IExpression expression)
	{
		return Expressions.structure(TargetModelUtils.targetType(type),
				StreamSupport.stream(structuralTypeMirror.getFields())
						.map(field -> expression.attribute(field.getName()))
						.collect(Collectors.toList()));
	}

	/**
	 * The presence check always succeeds, and the value is the set of non-null domain types for
	 * which isStructureChanged holds. An empty set makes getConvertCondition reject the field, and
	 * the set's iteration order sets the order of the CASE branches.
	 */
	private IParameterPointer<INewFieldParametersHolder, ConfigurationMigrationModel, IFieldComparisonContext, Set<IG5Type>> getChangedTypesPointer()
	{
		return IParameterPointer.createParameterPointer(
				(ctx, holder) -> true,
				(ctx, holder) ->
						StreamSupport.stream(holder.getTypeDomain().getTypesWithoutNull())
								.filter(type -> isStructureChanged(ctx, type, holder))
								.collect(Collectors.toSet()));
	}

	/**
	 * A storable type counts as unchanged only if every check passes: an old counterpart with the
	 * same field count and view name; every new field handled only by an ExpressionFieldConverter
	 * that reads the old field at the same index; and equal slot shifts for the two mirrors.
	 * Non-storable types are never changed, and storable types missing from the old domain always
	 * are.
	 */
	private boolean isStructureChanged(IFieldComparisonContext context, IG5Type newType, INewFieldParametersHolder holder)
	{
		if (!(newType instanceof StorableEntityType))
		{
			return false;
		}

		IFromListItemFieldParametersHolder fromHolder = MigrationPredicates.requireFromListItemField(context, holder);
		IG5Type oldType = findMatchingType(newType, fromHolder);
		if (oldType == null)
		{
			return true;
		}
		StructuralTypeMirrorBlueprint newBlueprint = context.getNewBlueprint(newType);
		StructuralTypeMirrorBlueprint oldBlueprint = context.getOldBlueprint(oldType);

		if (newBlueprint.getFields().size() != oldBlueprint.getFields().size())
		{
			return true;
		}

		if (!Objects.equals(newBlueprint.getViewName(), oldBlueprint.getViewName()))
		{
			return true;
		}

		Function<ShortName, IParametersHolder<ConfigurationMigrationModel>> modelFunction = createHolderFunction((ConfigurationMigrationModel) context.getNewConfigurationModel(), newBlueprint);
		for (int i = 0; i < newBlueprint.getFields().size(); i++)
		{
			StructuralTypeMirrorBlueprint.Field field = newBlueprint.getFields().get(i);
			// No old expression is given because only converter conditions are evaluated here,
			// never expressions.
			ComparisonContextWrapper wrapper = new ComparisonContextWrapper(context, oldType, null);
			FieldParametersHolder fieldHolder = new FieldParametersHolder(field, modelFunction.apply(field.getName()));
			List<IFieldConverter> appliedConverters = StreamSupport.stream(converters)
					.filter(converter -> converter.getConvertCondition().match(wrapper, fieldHolder))
					.collect(Collectors.toList());
			// A single applicable converter that is an ExpressionFieldConverter is the only
			// outcome accepted as unchanged; none, several, or any other converter, this one
			// included, marks the type changed.
			if (appliedConverters.size() != 1
					|| !(Iterables.getOnlyElement(appliedConverters) instanceof ExpressionFieldConverter))
			{
				return true;
			}
			IFromListItemFieldParametersHolder fromFieldHolder = MigrationPredicates.findFromListItemField(wrapper, fieldHolder);
			// Catches renamed or reordered fields: the old field the new one reads from must be
			// the old blueprint field at the same index. Example: new fields [a, b] reading old
			// [b, a] fail at index 0.
			if (!oldBlueprint.getFields().get(i).getName().equals(fromFieldHolder.getName()))
			{
				return true;
			}
		}

		StructuralTypeMirror oldTypeMirror = (StructuralTypeMirror) context.getOldTypeMirror(oldType);
		StructuralTypeMirror newTypeMirror = (StructuralTypeMirror) context.getNewTypeMirror(newType);
		// Even when all fields match, a different slot shift between the old and new mirror marks
		// the type changed.
		if (context.getStructureSlotsShift(oldTypeMirror) != context.getStructureSlotsShift(newTypeMirror))
		{
			return true;
		}
		return false;
	}

	/**
	 * Returns a factory of per-field holders bound to one model and the blueprint's structural
	 * type; each call creates a new ModelParametersHolder keyed by the field's qualified name. It
	 * is package-visible, so ComparisonContextWrapper builds the same kind of holders against the
	 * old model.
	 */
	@Nullable
	static Function<ShortName, IParametersHolder<ConfigurationMigrationModel>> createHolderFunction(
			ConfigurationMigrationModel model, StructuralTypeMirrorBlueprint blueprint)
	{
		IG5StructuralType structuralType = (IG5StructuralType) blueprint.getType();
		return name -> new ModelParametersHolder(model, structuralType, ShortNameUtil.getQName(name));
	}

	/**
	 * Interface entry point that delegates to convertExpression.
	 */
	@Override
	public IExpression getConvertExpression(IFieldComparisonContext context, IExpression expression, INewFieldParametersHolder holder)
	{
		return convertExpression(context, expression, holder);
	}

	/**
	 * Answers parameter queries from the model's parameters for a fixed structural type and field
	 * name, ignores the context argument, and fetches those parameters from the model again on
	 * every query.
	 */
	private static class ModelParametersHolder implements IParametersHolder<ConfigurationMigrationModel>
	{
		private final ConfigurationMigrationModel model;
		private final IG5StructuralType structType;
		private final QName name;

		ModelParametersHolder(ConfigurationMigrationModel model, IG5StructuralType structType, QName name)
		{
			this.model = model;
			this.structType = structType;
			this.name = name;
		}

		@Override
		public boolean hasParameter(IComparisonContext<?, ?, ConfigurationMigrationModel> context, String parameterName)
		{
			return model.getParameters(structType, name).has(parameterName);
		}

		@SuppressWarnings("unchecked")
		@Override
		public <V> V getParameterValue(IComparisonContext<?, ?, ConfigurationMigrationModel> context, String parameterName)
		{
			return (V) model.getParameters(structType, name).getValue(parameterName);
		}
	}
}
