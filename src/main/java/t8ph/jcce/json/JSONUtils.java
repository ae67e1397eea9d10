package t8ph.jcce.json;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import t8ph.jcce.io.StringBuilderWriter;
import t8ph.jcce.json.impl.JSONDateHandlerJava;
import t8ph.jcce.json.tree.DOMProducer;
import t8ph.jcce.json.tree.JSONNode;
import t8ph.jcce.util.CollectionUtil;
import t8ph.jcce.util.StringUtil;
import t8ph.jcce.xml.XMLEnum;

public class JSONUtils
{
  public static final String DEFAULT_INDENT = "  ";

  /**
   * Escape sequence for a NULL JSON value
   */
  public static final String NULL = "null";

  /**
   * Escape sequence for a TRUE JSON value
   */
  public static final String TRUE = "true";

  /**
   * Escape sequence for a FALSE JSON value
   */
  public static final String FALSE = "false";

  /**
   * Object start character
   */
  public static final char OBJECT_START = '{';

  /**
   * Object end character
   */
  public static final char OBJECT_END = '}';

  /**
   * Array start character
   */
  public static final char ARRAY_START = '[';

  /**
   * Array end character
   */
  public static final char ARRAY_END = ']';

  /**
   * Name-value pair separation character
   */
  public static final char PAIR_SEPARATOR = ':';

  /**
   * Value separation character
   */
  public static final char VALUE_SEPARATOR = ',';

  public static final char STRING_DELIMITER = '\"';

  public static final char ESCAPE = '\\';

  private static final String EMPTY_STRING = "\"" + "\"";

  //-----------------------------------------------------------------------------------------------
  // Constants
  //-----------------------------------------------------------------------------------------------

  public static final String EMPTY_JSON_OBJECT  = OBJECT_START + "" + OBJECT_END;
  public static final String EMPTY_JSON_ARRAY   = ARRAY_START + "" + ARRAY_END;

  /**
   * JSON escape sequences.
   */
  private static final String[] ESCAPE_SEQUENCES =
  {
    "\\u0000", "\\u0001", "\\u0002", "\\u0003", "\\u0004", "\\u0005", "\\u0006", "\\u0007",
    "\\b",
    "\\t",
    "\\n",
    "\\u000B",
    "\\f",
    "\\r",
    "\\u000E",
    "\\u000F", "\\u0010", "\\u0011", "\\u0012", "\\u0013", "\\u0014", "\\u0015", "\\u0016",
    "\\u0017", "\\u0018", "\\u0019", "\\u001A", "\\u001B", "\\u001C", "\\u001D", "\\u001E",
    "\\u001F",
  };

  /**
   * JSON escape character mappings.
   */
  private static final Map<Character, Character> ESCAPE_MAPPINGS = new TreeMap<>();

  static
  {
    ESCAPE_MAPPINGS.put( 'b', '\b' );
    ESCAPE_MAPPINGS.put( 't', '\t' );
    ESCAPE_MAPPINGS.put( 'n', '\n' );
    ESCAPE_MAPPINGS.put( 'f', '\f' );
    ESCAPE_MAPPINGS.put( 'r', '\r' );
    ESCAPE_MAPPINGS.put( '"', '"' );
    ESCAPE_MAPPINGS.put( '\\', '\\' );
    ESCAPE_MAPPINGS.put( '/', '/' );
  }

  //-----------------------------------------------------------------------------------------------
  // Static util methods
  //-----------------------------------------------------------------------------------------------

  private static JSONDateHandler dateHandler = new JSONDateHandlerJava();

  /**
   * Sets the global date handler for reading and writing dates as JSON values. All the date related
   * methods of this class use this handler.
   *
   * @param dateHandler The new date handler.
   */
  public static void setDateHandler( JSONDateHandler dateHandler )
  {
    JSONUtils.dateHandler = dateHandler;
  }

  /**
   * @return The global date handler.
   */
  public static JSONDateHandler getDateHandler()
  {
    return JSONUtils.dateHandler;
  }

  //-----------------------------------------------------------------------------------------------
  // JSON utils methods
  //-----------------------------------------------------------------------------------------------

  public static boolean isLikelyJSON( String string )
  {
    if( StringUtil.isDefined( string ) )
    {
      string = string.trim();

      if( string.length() > 1 )
      {
        return (string.charAt( 0 ) == OBJECT_START ||
                string.charAt( 0 ) == ARRAY_START );
      }
    }

    return false;
  }

  public static void nonNullJSONString( JSONHandler json, String attr, String value )
  throws IOException
  {
    if( value != null )
    {
      json.name( attr ).stringValue( value );
    }
  }

  private static void definedJSONString( JSONHandler json, String attr, String value )
  throws IOException
  {
    if( StringUtil.isDefined( value ) )
    {
      json.name( attr ).stringValue( value );
    }
  }

  public static void value( JSONHandler json, String attr, String value ) throws IOException
  {
    definedJSONString( json, attr, value );
  }

  public static void value( JSONHandler json, String attr, String value, String def )
  throws IOException
  {
    if( (def == null) || !def.equals( value ) )
    {
      definedJSONString( json, attr, value );
    }
  }

  public static <T extends Number> void value( JSONHandler json, String attr, T value )
  throws IOException
  {
    if( value != null )
    {
      json.name( attr ).numberValue( value.toString() );
    }
  }

  public static <T extends Number> void value( JSONHandler json, String attr, T value, T def )
  throws IOException
  {
    if( (def == null) || !def.equals( value ) )
    {
      value( json, attr, value );
    }
  }

  public static void value( JSONHandler json, String attr, boolean value )
  throws IOException
  {
    json.name( attr ).booleanValue( value );
  }

  public static void value( JSONHandler json, String attr, boolean value, boolean def )
  throws IOException
  {
    if( value != def )
    {
      value( json, attr, value );
    }
  }

  public static <T extends XMLEnum<?>> void value( JSONHandler json, String attr, T value )
  throws IOException
  {
    if( value != null )
    {
      json.name( attr ).stringValue( value.toXml() );
    }
  }

  public static <T extends XMLEnum<?>> void value( JSONHandler json, String attr, T value, T def )
  throws IOException
  {
    if( (def == null) || (def != value) )
    {
      value( json, attr, value );
    }
  }

  public static void value( JSONHandler json, String attr, HasToJson obj )
  throws IOException
  {
    if( obj != null )
    {
      json.name( attr );
      obj.toJson( json );
    }
  }

  public static void value( JSONHandler json, HasToJson obj )
  throws IOException
  {
    if( obj != null )
    {
      obj.toJson( json );
    }
  }

  public static void stringValues( JSONHandler json, String attr, Collection<? extends String> values )
  throws IOException
  {
    if( !CollectionUtil.isEmpty( values ) )
    {
      json.name( attr ).startArray();

      for( String value : values )
      {
        if( StringUtil.isDefined( value ) )
        {
          json.stringValue( value );
        }
      }

      json.endArray();
    }
  }

  public static <T extends Number> void numberValues( JSONHandler json, String attr,
                                                      Collection<? extends T> values )
  throws IOException
  {
    if( !CollectionUtil.isEmpty( values ) )
    {
      json.name( attr ).startArray();

      for( Number value : values )
      {
        if( value != null )
        {
          json.numberValue( value.toString() );
        }
      }

      json.endArray();
    }
  }

  public static void booleanValues( JSONHandler json, String attr, Collection<? extends Boolean> values )
  throws IOException
  {
    if( !CollectionUtil.isEmpty( values ) )
    {
      json.name( attr ).startArray();

      for( Boolean value : values )
      {
        if( value != null )
        {
          json.booleanValue( value.booleanValue() );
        }
      }

      json.endArray();
    }
  }

  public static <T extends XMLEnum<?>> void enumValues( JSONHandler json, String attr,
                                                        Collection<? extends T> values )
  throws IOException
  {
    if( !CollectionUtil.isEmpty( values ) )
    {
      json.name( attr ).startArray();

      for( XMLEnum<?> value : values )
      {
        if( value != null )
        {
          json.stringValue( value.toXml() );
        }
      }

      json.endArray();
    }
  }

  public static <T extends HasToJson> void jsonValues( JSONHandler json, String attr,
                                                       Collection<? extends T> values )
  throws IOException
  {
    if( !CollectionUtil.isEmpty( values ) )
    {
      json.name( attr ).startArray();

      for( HasToJson value : values )
      {
        if( value != null )
        {
          value.toJson( json );
        }
      }

      json.endArray();
    }
  }

  //-----------------------------------------------------------------------------------------------
  // Output methods
  //-----------------------------------------------------------------------------------------------

  public static String toJSON( String name, String value )
  {
    return JSONUtils.toJSON( name ) + PAIR_SEPARATOR + value;
  }

  public static String toJSON( String value )
  {
    if( value == null )
    {
      return NULL;
    }
    else if( value.length() == 0 )
    {
     return EMPTY_STRING;
    }
    else
    {
      StringBuilder stringBuilder = new StringBuilder( (value.length() + 2) );

      stringBuilder.append( STRING_DELIMITER );

      char character;

      for( int charIndex = 0; charIndex < value.length(); charIndex++ )
      {
        character = value.charAt( charIndex );

        // Cater for escaping.
        if( (character == STRING_DELIMITER) || (character == ESCAPE) )
        {
          // Escape the delimiter and the escape character.
          stringBuilder.append( ESCAPE );
        }
        else if( character < ESCAPE_SEQUENCES.length )
        {
          // Control characters are replaced by their escape sequence.
          stringBuilder.append( ESCAPE_SEQUENCES[ character ] );
          continue;
        }

        stringBuilder.append( character );
      }

      stringBuilder.append( STRING_DELIMITER );

      return stringBuilder.toString();
    }
  }

  public static void toJSON( CharWriter writer, char[] value )
  throws IOException
  {
    if( value == null )
    {
      writer.write( NULL );
      return;
    }
    else if( value.length == 0 )
    {
      writer.write( EMPTY_STRING );
      return;
    }

    writer.write( STRING_DELIMITER );

    for( char character : value )
    {
      // Cater for escaping.
      if( (character == STRING_DELIMITER) || (character == ESCAPE) )
      {
        // Escape the delimiter and the escape character.
        writer.write( ESCAPE );
      }
      else if( character < ESCAPE_SEQUENCES.length )
      {
        // Control characters are replaced by their escape sequence.
        writer.write( ESCAPE_SEQUENCES[ character ] );
        continue;
      }

      writer.write( character );
    }

    writer.write( STRING_DELIMITER );
  }

  public static String toJSON( boolean value )
  {
    return (value ? TRUE : FALSE);
  }

  public static String toJSON( Boolean value )
  {
    return ( (value == null) ? NULL : toJSON( value.booleanValue() ) );
  }

  public static String toJSON( short value )
  {
    return Short.toString( value );
  }

  public static String toJSON( Short value )
  {
    return ( (value == null) ? NULL : toJSON( value.shortValue() ) );
  }

  public static String toJSON( char value )
  {
    return toJSON( new String( new char[] { value } ) );
  }

  public static String toJSON( Character value )
  {
    return ( (value == null) ? NULL : toJSON( value.charValue() ) );
  }

  public static String toJSON( int value )
  {
    return Integer.toString( value );
  }

  public static String toJSON( Integer value )
  {
    return ( (value == null) ? NULL : toJSON( value.intValue() ) );
  }

  public static String toJSON( long value )
  {
    return Long.toString( value );
  }

  public static String toJSON( Long value )
  {
    return ( (value == null) ? NULL : toJSON( value.longValue() ) );
  }

  public static String formatDate( Date value )
  {
    return JSONUtils.getDateHandler().format( value );
  }

  public static String toJSON( Date value )
  {
    return ( (value) == null ? NULL : toJSON( formatDate( value ) ) );
  }

  public static String toJSON( boolean[] value )
  {
    if( value == null )
    {
      return NULL;
    }

    StringBuilder stringBuilder =
        new StringBuilder( (value.length * FALSE.length()) + value.length + 2 );

    stringBuilder.append( ARRAY_START );
    boolean first = true;

    for( boolean booleanValue : value )
    {
      if( !first )
      {
        stringBuilder.append( VALUE_SEPARATOR );
      }

      stringBuilder.append( JSONUtils.toJSON( booleanValue ) );

      first = false;
    }

    stringBuilder.append( ARRAY_END );

    return stringBuilder.toString();
  }

  public static String toJSON( Boolean[] value )
  {
    if( value == null )
    {
      return NULL;
    }

    StringBuilder stringBuilder =
        new StringBuilder( (value.length * FALSE.length()) + value.length + 2 );

    stringBuilder.append( ARRAY_START );
    boolean first = true;

    for( Boolean booleanValue : value )
    {
      if( !first )
      {
        stringBuilder.append( VALUE_SEPARATOR );
      }

      stringBuilder.append( JSONUtils.toJSON( booleanValue ) );

      first = false;
    }

    stringBuilder.append( ARRAY_END );

    return stringBuilder.toString();
  }

  //-----------------------------------------------------------------------------------------------
  // Input methods
  //-----------------------------------------------------------------------------------------------

  public static String stringFromJSON( String value ) throws JSONValueException
  {
    StringBuilder stringBuilder = new StringBuilder();

    /*
      We initialise these in case the string is not a JSON value, in which
      case the JSON string delimiters must be optional.
     */
    boolean isJSONValue = false;
    int charIndex = 0;

    /*
      If the value starts with a string delimiter it is a JSON string; skip the opening delimiter.
     */
    if( value.length() > 0 && value.charAt( 0 ) == STRING_DELIMITER )
    {
        /*
          JSON strings are delimited with double quotes
         */
        isJSONValue = true;
        charIndex = 1;
    }

    char character = 0;
    boolean escaped = false;

    while( charIndex < value.length() )
    {
      // The current character.
      character = value.charAt( charIndex );
      escaped = ( character == ESCAPE );

      // The next character, or null character if we are at the end of the value.
      char nextChar = ( charIndex + 1 < value.length() ) ? value.charAt( charIndex + 1 ) : 0;

      // If we got a escape sequence, which is the backslash.
      if( character == ESCAPE )
      {
        // If we got a Unicode escape sequence.
        if( nextChar == 'u' )
        {
          // Jump to the first four-bits.
          charIndex += 2;

          if( (charIndex + 4) > value.length() )
          {
            throw new JSONValueException( "Expecting four hexadecimal digits." );
          }

          // Initialise the numeric Unicode character.
          character = 0;

          // Start building the Unicode character from the four-bits of hexidecimal value.
          for( int fourBit = 0; fourBit < 4; fourBit++ )
          {
            nextChar = value.charAt( charIndex + fourBit );

            if( (nextChar >= '0') && (nextChar <= '9') )
            {
              character += ((nextChar - 48) << ((3 - fourBit) * 4));
            }
            else if( (nextChar >= 'A') && (nextChar <= 'F') )
            {
              character += ((nextChar - 'A' + 10) << ((3 - fourBit) * 4));
            }
            else if( (nextChar >= 'a') && (nextChar <= 'f') )
            {
              character += ((nextChar - 'a' + 10) << ((3 - fourBit) * 4));
            }
            else
            {
              throw new JSONValueException( "Invalid hexadecimal digit: '" + nextChar + "'." );
            }
          }

          // Move past the four-bits.
          charIndex += 3;
        }
        else
        {
          // If we got a null character.
          if( nextChar == 0 )
          {
            throw new JSONValueException( "Unexpected end of value." );
          }

          // Get the escaped Unicode character from the table.
          Character substitution = ESCAPE_MAPPINGS.get( nextChar );

          // If the substitute isn't defined then we've got an invalid escape sequence.
          if( substitution == null )
          {
            throw new JSONValueException( "Invalid escape sequence: \"" + ESCAPE + nextChar + "\"." );
          }

          character = substitution;
          charIndex++;
        }
      }

      stringBuilder.append( character );

      charIndex++;
    }

    // If this is a JSON string, drop the closing delimiter.
    if( isJSONValue )
    {
      if( (character != STRING_DELIMITER) || escaped )
      {
        throw new JSONValueException( "Expected ending double quote character." );
      }

      stringBuilder.deleteCharAt(stringBuilder.length() - 1);
    }

    return stringBuilder.toString();
  }

  public static boolean booleanFromJSON( String value ) throws JSONValueException
  {
    Boolean result = booleanObjectFromJSON( value );

    if( result != null )
    {
      return result;
    }

    throw new JSONValueException( "Expected " + TRUE + " or " + FALSE + "." );
  }

  public static Boolean booleanObjectFromJSON( String value ) throws JSONValueException
  {
    // Get the string contents.
    String string = JSONUtils.stringFromJSON( value );

    if( TRUE.equals( string ) )
      return Boolean.TRUE;

    if( FALSE.equals( string ) )
      return Boolean.FALSE;

    if( NULL.equals( string ) )
      return null;

    throw new JSONValueException( "Expected " + TRUE + ", " + FALSE + ", or " + NULL + "." );
  }

  public static short shortFromJSON( String value ) throws JSONValueException
  {
    Short result = shortObjectFromJSON( value );

    if( result == null )
    {
      // If we're still here then there was no value.
      throw new JSONNumberValueException( "Expected a short value." );
    }

    return result.shortValue();
  }

  public static Short shortObjectFromJSON( String value ) throws JSONValueException
  {
    String string = JSONUtils.stringFromJSON( value );

    if( NULL.equals( string ) )
      return null;

    try
    {
      return Short.valueOf( string, 10 );
    }
    catch( NumberFormatException exception )
    {
      throw new JSONNumberValueException( "Expected a short value, or " + NULL + "." );
    }
  }

  public static char charFromJSON( String value ) throws JSONValueException
  {
    Character result = charObjectFromJSON( value );

    if( result == null )
    {
      throw new JSONNumberValueException( "Expected a char value." );
    }

    return result.charValue();
  }

  public static Character charObjectFromJSON( String value ) throws JSONValueException
  {
    // Get the string contents.
    String string = JSONUtils.stringFromJSON( value );

    if( NULL.equals( string ) )
      return null;

    if( string.length() == 1 )
      return string.charAt( 0 );

    throw new JSONValueException( "Expected a single character or " + NULL + "." );
  }

  public static int intFromJSON( String value ) throws JSONValueException
  {
    Integer result = intObjectFromJSON( value );

    if( result == null )
    {
      // If we're still here then there was no value.
      throw new JSONNumberValueException( "Expected an int value." );
    }

    return result.intValue();
  }

  public static Integer intObjectFromJSON( String value ) throws JSONValueException
  {
    String string = JSONUtils.stringFromJSON( value );

    if( NULL.equals( string ) )
      return null;

    try
    {
      return Integer.valueOf( string, 10 );
    }
    catch( NumberFormatException exception )
    {
      throw new JSONNumberValueException( "Expected an int value, or " + NULL + "." );
    }
  }

  public static long longFromJSON( String value ) throws JSONValueException
  {
    Long result = longObjectFromJSON( value );

    if( result == null )
    {
      // If we're still here then there was no value.
      throw new JSONNumberValueException( "Expected a long value." );
    }

    return result.longValue();
  }

  public static Long longObjectFromJSON( String value ) throws JSONValueException
  {
    String string = JSONUtils.stringFromJSON( value );

    if( NULL.equals( string ) )
      return null;

    try
    {
      return Long.valueOf( string, 10 );
    }
    catch( NumberFormatException exception )
    {
      throw new JSONNumberValueException( "Expected a long value, or " + NULL + "." );
    }
  }

  public static Date dateFromISOString( String value ) throws JSONValueException
  {
    try
    {
      return JSONUtils.getDateHandler().parse( value );
    }
    catch( ParseException exception )
    {
      throw new JSONValueException( "Expected a date value.", exception );
    }
  }

  public static Date dateFromJSON( String value ) throws JSONValueException
  {
    String string = JSONUtils.stringFromJSON( value );

    if( NULL.equals( string ) )
      return null;

    return JSONUtils.dateFromISOString( string );
  }

  //-----------------------------------------------------------------------------------------------
  // Parse methods
  //-----------------------------------------------------------------------------------------------

  /**
   * Parses using UTF-8 encoding.
   *
   * @param handler The event handler to receive the events.
   * @param inputStream The stream to read the JSON text from.
   * @throws JSONParseException If the input is not valid JSON.
   */
  public static void parseUtf8JSON( JSONHandler handler, InputStream inputStream )
    throws JSONParseException
  {
    JSONUtils.parseJSON( handler, inputStream, StringUtil.UTF_8 );
  }

  /**
   * Parses using a charset encoding.
   *
   * @param handler The event handler to receive the events.
   * @param inputStream The stream to read the JSON text from.
   * @param charset The encoding of the stream.
   * @throws JSONParseException If the input is not valid JSON.
   */
  public static void parseJSON( JSONHandler handler, InputStream inputStream, Charset charset )
    throws JSONParseException
  {
    JSONParser parser = JSONParserFactory.newInstance().newParser( inputStream, charset );

    parser.setHandler( handler );

    parser.parse();
  }

  /**
   * Parses a JSON string.
   *
   * @param handler The event handler to receive the events.
   * @param json The JSON text.
   * @throws JSONParseException If the input is not valid JSON.
   */
  public static void parseJSON( JSONHandler handler, String json ) throws JSONParseException
  {
    JSONParser parser = JSONParserFactory.newInstance().newParser( new StringReader( json ) );

    parser.setHandler( handler );

    parser.parse();
  }

  public static String toString( HasToJson source )
  {
    try
    {
      return JSONUtils.toString( source, true );
    }
    catch( IOException exception )
    {
      return exception.toString();
    }
  }

  public static JSONNode parseToNode( String json ) throws JSONParseException
  {
    DOMProducer domProducer = DOMProducer.newInstance();

    JSONParser parser = JSONParserFactory.newInstance().newParser( new StringReader( json ) );

    parser.setHandler( domProducer );

    parser.parse();

    return domProducer.getJSONResult();
  }

  public static String toString( HasToJson source, boolean pretty )
  throws IOException
  {
    try( StringWriter out = new StringWriter() )
    {
      JSONSerializer serializer = new JSONSerializer( out );

      serializer.setIndent( pretty );

      source.toJson( serializer );

      out.flush();

      return out.toString();
    }
  }

  public static class JSONValueException extends Exception
  {
    public JSONValueException( String message )
    {
      super( message );
    }

    public JSONValueException( String message, Throwable cause )
    {
      super( message, cause );
    }

    public JSONValueException( Throwable cause )
    {
      super( cause );
    }
  }

  public static class JSONNumberValueException extends JSONValueException
  {
    public JSONNumberValueException( String message )
    {
      super( message );
    }

    public JSONNumberValueException( String message, Throwable cause )
    {
      super( message, cause );
    }

    public JSONNumberValueException( Throwable cause )
    {
      super( cause );
    }
  }

  private static final String JSON_STRING_ARRAY = "[{0}]";
  private static final String JSON_SINGLE_NAME_VALUE_PAIR = "'{'{0}:{1}'}'";
  private static final String JSON_SINGLE_NAMED_STRING_ARRAY = "'{'{0}:{1}'}'";
  private static final String JSON_TWO_NAMED_STRING_ARRAYS = "'{'{0}:{1}, {2}:{3}'}'";

  private static final String toJSONStringArray( Collection<String> values )
  {
    StringBuilder buffer = new StringBuilder();
    if( null != values && !values.isEmpty() )
    {
      boolean first = true;
      for( String value : values )
      {
        if( !first )
        {
          buffer.append( JSONUtils.VALUE_SEPARATOR ).append( " " );
        }
        buffer.append( JSONUtils.toJSON( value ) );
        first = false;
      }
    }

    return buffer.toString();
  }

  public static String buildStringArray( Collection<String> values )
  {
    return MessageFormat.format( JSON_STRING_ARRAY, JSONUtils.toJSONStringArray( values ) );
  }

  public static String buildSingleNamedStringArray( String name, Collection<String> values )
  {
    return MessageFormat.format( JSON_SINGLE_NAMED_STRING_ARRAY, JSONUtils.toJSON( name ), JSONUtils.buildStringArray( values ) );
  }

  public static String buildDoubleNamedStringArray( String name0, Collection<String> values0,
                                                    String name1, Collection<String> values1 )
  {
    return MessageFormat.format( JSON_TWO_NAMED_STRING_ARRAYS, JSONUtils.toJSON( name0 ), JSONUtils.buildStringArray( values0 ), JSONUtils.toJSON( name1 ), JSONUtils.buildStringArray( values1 ) );
  }

  public static String buildSingleNameValuePair( String name, String value )
  {
    return MessageFormat.format( JSON_SINGLE_NAME_VALUE_PAIR, JSONUtils.toJSON( name ), JSONUtils.toJSON( value ) );
  }

  public static String buildSingleObject( Map<String, ? extends Object> Values )
  {
    StringBuilder jsonObjectString = new StringBuilder();
    jsonObjectString.append( JSONUtils.OBJECT_START ).append( "\n" );

    boolean firstNameValuePair = true;
    for( String key : Values.keySet() )
    {
      Object value = Values.get( key );
      boolean isStringType = ( value instanceof String );
      boolean isIntegerType = ( value instanceof Integer );
      boolean isLongType = ( value instanceof Long);
      boolean isBooleanType = ( value instanceof Boolean);
      if ( isStringType || isIntegerType || isLongType || isBooleanType )
      {
        if( !firstNameValuePair )
        {
          jsonObjectString.append( JSONUtils.VALUE_SEPARATOR ).append( "\n" );
        }

        jsonObjectString.append( "\t" ).append( JSONUtils.toJSON( key ) ).append( JSONUtils.PAIR_SEPARATOR );

        // When using JSONUtils.toJSON on a String, it adds leading and trailing double quotes
        // So to compensate for this we must make sure the incoming string does not already include
        // them

        if( isStringType )
        {
          String newStringValue = ( (String)value ).trim();
          if ( 1 < newStringValue.length() && newStringValue.startsWith( "\"" ) && newStringValue.endsWith( "\"" ) )
          {
            // Remove leading and trailing double quotes
            newStringValue = newStringValue.substring( 1 , newStringValue.length() - 1 );
          }

          jsonObjectString.append( JSONUtils.toJSON( newStringValue ) );
        }
        else if( isIntegerType )
        {
          jsonObjectString.append( "" + ( (Integer)value ).intValue() );
        }
        else if( isLongType )
        {
          jsonObjectString.append( "" + ( (Long)value ).longValue() );
        }
        else if( isBooleanType )
        {
          jsonObjectString.append( "" + ( (Boolean)value ).booleanValue() );
        }
        firstNameValuePair = false;
      }
    }

    jsonObjectString.append( "\n" ).append( JSONUtils.OBJECT_END ).append( "\n" );

    return jsonObjectString.toString();
  }

  /**
   * @param buffer The buffer to append the formatted JSON text to.
   * @param json The JSON text.
   * @param indentLevel The indentation level of the output.
   */
  public static void prettyPrint( StringBuilder buffer, String json, int indentLevel )
  {
    if( StringUtil.isDefined( json ) )
    {
      try
      {
        buffer.append( StringUtil.getIndent( indentLevel ) );

        StringBuilderWriter writer = new StringBuilderWriter( buffer );

        JSONSerializer serializer = new JSONSerializer( writer );

        serializer.setIndent( true );
        serializer.setWhitespace( JSONUtils.DEFAULT_INDENT );
        serializer.setOffsetWhitespace( StringUtil.getIndent( indentLevel ) );

        JSONParser parser = JSONParserFactory.newInstance().newParser( new StringReader( json ) );

        parser.setHandler( serializer );

        parser.parse();

        writer.flush();

        buffer.append( '\n' );
      }
      catch( Throwable throwable )
      {
        buffer.append( '\n' ).append( throwable.toString() ).append( '\n' );
      }
    }
  }

  /**
   * @param json The JSON text.
   * @return Pretty-formatted JSON text.
   */
  public static String prettyPrint( String json )
  {
    StringBuilder jsonText = new StringBuilder(); JSONUtils.prettyPrint( jsonText, json, 0 );

    return jsonText.toString();
  }

  public interface CharWriter
  {
    void write( char character ) throws IOException;

    void write( String string ) throws IOException;
  }
}
