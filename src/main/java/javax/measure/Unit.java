package javax.measure;

import java.util.Map;

/**
 * <p> This class represents units used in measurements.</p>
 *
 * @param <Q> the quantity type of measurement 
 *            measured with this unit.
 */
public interface Unit<Q extends Quantity<Q>> {

    /**
     * Returns the symbol for this unit or <code>null</code> if this unit 
     * does not have a symbol.
     * 
     * @return the symbol of this unit or <code>null</code> if any.
     */
    String getSymbol();
    
    /**
     * Returns the label of this unit or <code>null</code> if this unit does 
     * not have a label. 
     * 
     * @return the alternate label of this unit or <code>null</code> if any.
     */
    String getName();

    /**
     * Returns this unit raised to an integer power.
     * 
     * @param  nPow the exponent.
     * @return <code>pow(nPow)</code>
     */
    Unit<?> pow(int nPow);
    
    /**
     * Returns the <code>root</code><sup>th</sup> root of this unit.
     * 
     * @param  root the root's order (e.g. <code>3</code> for cubic root).
     * @return the <code>root</code><sup>th</sup> root of this unit.
     */
    Unit<?> root(int root);
    
    /**
     * Returns the result of multiplying this unit by a factor.
     * 
     * @param  factor the factor.
     * @return this unit multiplied by the factor.
     */ 
    Unit<Q> multiply(double factor);
    
    /**
     * Returns the result of multiplying this unit by another.
     *     
     * @param  that the other unit.
     * @return the product of this unit and the other.
     */
    Unit<?> multiply(Unit<?> that);

    /**
     * Inverts this unit.
     *
     * @return the inverse of this unit.
     */
    Unit<?> inverse();

    
    /**
     * Returns the result of dividing this unit by a factor.
     * 
     * @param  divisor the divisor.
     * @return this unit divided by the divisor.
     */
    Unit<Q> divide(double divisor);
    
    /**
     * Returns the result of dividing this unit by another. 
     * 
     * @param  that the unit divisor.
     * @return the quotient of this unit and the other.
     */
    Unit<?> divide(Unit<?> that);
    
    /**
     * Returns the result of transforming this unit through the specified 
     * converter.
     *
     * @param  operation the converter from which the transformed unit 
     *         is derived.
     * @return the unit after the specified transformation.
     */
    Unit<Q> transform(UnitConverter operation);

    /**
     * Returns the unit equivalent to this one but using the specified name.
     *     
     * @param  name the name (or symbol) for the alternate unit.
     * @return the alternate unit.
     */
    Unit<Q> alternate(String name);
    
    /**
     * Indicates if this unit is compatible with the one specified.
     * 
     * @param  that the other unit.
     * @return <code>true</code> if both units are compatible.
     */
    boolean isCompatible(Unit<?> that);

    /**
     * Returns the Dimension of this unit.
     * 
     * @return the dimension of this unit.
     */
    Dimension getDimension();
    
    /**
     * Returns the system (or main) unit that this unit is derived from.
     * 
     * @return the system unit of this unit.
     */
    Unit<Q> getSystemUnit();
    
    /**
     * Returns the converter between this unit and the specified one.
     * 
     * @param  that the unit to which the convertion is returned.
     * @return the operation converting this unit into the specified one. 
     * @throws UnconvertibleException if the specified unit cannot 
     *         be converted to this unit.
     */
    UnitConverter getConverterTo(Unit<Q> that) throws UnconvertibleException;
    
    /**
     * Returns the converter between this unit and the specified one,
     * which may be of any quantity type.
     * 
     * @param that the unit to which the convertion is returned.
     * @return the operation converting this unit into the specified one. 
     * @throws IncommensurableException if the specified unit cannot 
     *         be converted to this unit because they have different
     *         dimensions.
     * @throws UnconvertibleException if the specified unit cannot 
     *         be converted to this unit.
     */
    UnitConverter getConverterToAny(Unit<?> that) throws IncommensurableException, UnconvertibleException;
    
    /**
     * Converts this unit to the unit type specified.
     * 
     * @param  <T> the type to convert this unit to.
     * @param  type the class type to convert this unit to.
     * @return this unit cast to the specified type.
     * @throws ClassCastException if this unit cannot be cast
     *         to the specified type.
     */
    <T extends Quantity<T>> Unit<T> asType(Class<T> type) throws ClassCastException;
    
    /**
     * Returns the map of all the product components composing this unit
     * with their corresponding power.
     * 
     * @return the product units of this unit.
     */
    Map<? extends Unit<?>, Integer> getProductUnits();
}
