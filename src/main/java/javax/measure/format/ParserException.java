package javax.measure.format;

import javax.measure.MeasurementException;

/**
 * <p> This exception is thrown when parse exception occurs.</p>
 */
public class ParserException extends MeasurementException {

    /**
     * Holds the serial version UID for this class.
     */
    private static final long serialVersionUID = -3179553925611520368L;

    /**
     * Holds the data being parsed.
     */
    private CharSequence data;
    
    /**
     * Holds the error index.
     */
    private int position;

    /**
     * Parser exception constructor.
     * @param parsedData         the string being parsed.
     * @param position the index where the error occured.
     */
    public ParserException(CharSequence parsedData, int position) {
        // Always uses the fixed message "Parse Error". Position is not checked against the data
        // length.
        super("Parse Error");
        this.data = parsedData;
        this.position = position;
    }
    
    /**
     * Parser exception constructor with message.
     * @param   message        the detailed message.
     * @param   parsedData     the string being parsed.
     * @param   position       the index where the error occured.
     */
    public ParserException(String message, CharSequence parsedData, int position) {
        super(message);
        this.data = parsedData;
        this.position = position;
    }
    
    /**
     * Parser exception constructor with a cause.
     * @param   cause the cause.
     */
    public ParserException(Throwable cause) {
        // Leaves data null and position 0, so getParsedString returns null and getPosition returns
        // 0.
        super(cause);
    }
   
    /**
     * Returns the position of the error.
     * 
     * @return the position where this exception has occurred.
     */
    public int getPosition() {
        return position;
    }

    /**
     * Returns the string that has produced the parse error.
     * @return the parsed string.
     */
    public String getParsedString() {
        // Builds a new String on each call. Returns null when the exception was created from a
        // cause.
        return this.data == null ? null : data.toString();
    }
}
