/*
 * Writing and reading JSON, and the rules they rest on: parser
 * events and JsonHandlerBase bookkeeping, malformed documents, serializer refusals and the
 * JSONUtils value conversions.
 */
package t8ph.jcce.json;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

import t8ph.jcce.json.JSONUtils.JSONNumberValueException;
import t8ph.jcce.json.JSONUtils.JSONValueException;
import t8ph.jcce.json.tree.JSONNode;

class JsonTest
{
  private static final String TEXT = "q\"\u0001\u00e9";

  private static final HasToJson SOURCE = h -> {
    h.startObject();
    h.name("s").stringValue(TEXT);
    h.name("n").numberValue("-1.5e3");
    h.name("b").booleanValue(true);
    h.name("z").nullValue();
    h.name("o").startObject().name("x").numberValue("1").endObject();
    h.name("a").startArray().numberValue("2").startObject().name("k").stringValue("w").endObject().stringValue("t").endArray();
    h.endObject();
  };

  @Test
  void writeJson() throws Exception
  {
    String compact = JSONUtils.toString(SOURCE, false);
    assertEquals("{\"s\":\"q\\\"\\u0001\u00e9\",\"n\":-1.5e3,\"b\":true,\"z\":null,\"o\":{\"x\":1},\"a\":[2,{\"k\":\"w\"},\"t\"]}", compact);
    String pretty = JSONUtils.toString(SOURCE, true);
    assertEquals("{\n\t\"s\":\"q\\\"\\u0001\u00e9\",\n\t\"n\":-1.5e3,\n\t\"b\":true,\n\t\"z\":null,\n\t\"o\":{\n\t\t\"x\":1\n\t},\n"
        + "\t\"a\":[\n\t\t2,\n\t\t{\n\t\t\t\"k\":\"w\"\n\t\t},\n\t\t\"t\"\n\t]\n}", pretty);
    for (String text : new String[] { compact, pretty })
    {
      JSONNode root = JSONUtils.parseToNode(text);
      assertEquals(TEXT, root.getChildren().get(0).getValue());
      assertEquals(compact, JSONUtils.toString(root, false));
    }
    // An empty or null char array is still a value.
    StringWriter out = new StringWriter();
    new JSONSerializer(out).startArray().stringValue(new char[0]).stringValue((char[]) null).endArray();
    assertEquals("[\"\",null]", out.toString());
    // Names and values of the built pairs are escaped.
    String pair = JSONUtils.buildSingleNameValuePair("a\"b", "c\\d");
    assertEquals("{\"a\\\"b\":\"c\\\\d\"}", pair);
    assertEquals("a\"b", JSONUtils.parseToNode(pair).getChildren().get(0).getName());
    assertEquals("{\"a\\\"b\":[\"x\"]}", JSONUtils.buildSingleNamedStringArray("a\"b", List.of("x")));
  }

  @Test
  void readJson() throws Exception
  {
    String doc = " { \"name\" : \"x\\ty\" ,\n \"list\" : [ 1 , true , null , { \"k\" : \"v\" } ] } ";
    JSONNode root = JSONUtils.parseToNode(doc);
    assertEquals(JSONNode.Kind.OBJECT, root.getKind());
    assertNull(root.getName());
    JSONNode name = root.getChildren().get(0);
    assertEquals("name", name.getName());
    assertEquals("x\ty", name.getValue());
    JSONNode list = root.getChildren().get(1);
    assertEquals("list", list.getName());
    assertEquals(JSONNode.Kind.ARRAY, list.getKind());
    List<JSONNode> items = list.getChildren();
    assertEquals(4, items.size());
    assertEquals(JSONNode.Kind.NUMBER, items.get(0).getKind());
    assertEquals("1", items.get(0).getValue());
    assertEquals(JSONNode.Kind.BOOLEAN, items.get(1).getKind());
    assertEquals(JSONNode.Kind.NULL, items.get(2).getKind());
    assertEquals("v", items.get(3).getChildren().get(0).getValue());
    assertEquals("{\"name\":\"x\\ty\",\"list\":[1,true,null,{\"k\":\"v\"}]}", JSONUtils.toString(root, false));
    assertEquals("{\n  \"name\":\"x\\ty\",\n  \"list\":[\n    1,\n    true,\n    null,\n    {\n      \"k\":\"v\"\n    }\n  ]\n}\n",
        JSONUtils.prettyPrint(doc));
  }

  @Test
  void parserEventsAndBookkeeping() throws Exception
  {
    StringBuilder log = new StringBuilder();
    JsonHandlerBase handler = new JsonHandlerBase()
    {
      private JSONHandler log(String event)
      {
        log.append(event).append(':').append(getDepth()).append(',').append(getObjectDepth()).append(',')
            .append(getObjectName()).append(',').append(getMemberName()).append(' ');
        return this;
      }

      @Override
      public JSONHandler startObject() throws IOException
      {
        super.startObject();
        return log("{");
      }

      @Override
      public JSONHandler endObject() throws IOException
      {
        super.endObject();
        return log("}");
      }

      @Override
      public JSONHandler startArray() throws IOException
      {
        super.startArray();
        return log("[");
      }

      @Override
      public JSONHandler endArray() throws IOException
      {
        super.endArray();
        return log("]");
      }

      @Override
      public JSONHandler name(String s) throws IOException
      {
        super.name(s);
        return log("N");
      }

      @Override
      public JSONHandler stringValue(String s) throws IOException
      {
        return log("S=" + s);
      }

      @Override
      public JSONHandler numberValue(String n) throws IOException
      {
        return log("#=" + n);
      }

      @Override
      public JSONHandler booleanValue(boolean b) throws IOException
      {
        return log("B=" + b);
      }

      @Override
      public JSONHandler nullValue() throws IOException
      {
        return log("null");
      }
    };
    JSONUtils.parseJSON(handler, "{\"class\":\"c\",\"parameters\":{\"p\":\"\\ud83d\\ude00\\/\"},"
        + "\"list\":[-0.5E+2,{\"k\":false}],\"name\":null}");
    assertEquals("{:1,0,null,null N:1,0,null,class S=c:1,0,null,class N:1,0,null,parameters "
        + "{:2,1,parameters,null N:2,1,parameters,p S=\ud83d\ude00/:2,1,parameters,p }:1,0,null,parameters "
        + "N:1,0,null,list [:2,0,null,list #=-0.5E+2:2,0,null,list {:3,1,list,null N:3,1,list,k B=false:3,1,list,k "
        + "}:2,0,null,list ]:1,0,null,list N:1,0,null,name null:1,0,null,name }:0,-1,null,null ", log.toString());
  }

  @Test
  void malformedDocumentsAndFailures()
  {
    String[][] cases = {
      { "{\"a\":\"x", "Unclosed string at line 1, column 8" },
      { "[\"\\x\"]", "Invalid escape sequence \\x at line 1, column 4" },
      { "[\"\\u12G4\"]", "Expected four hexadecimal digits after \\u at line 1, column 7" },
      { "[01]", "Invalid number 01 at line 1, column 3" },
      { "[1 2]", "Expected ',' or ']' but found '2' at line 1, column 4" },
      { "{\n \"a\" 1}", "Expected ':' after a member name but found '1' at line 2, column 6" },
      { "{\"a\":1,}", "Expected a member name but found '}' at line 1, column 8" },
      { "{} x", "Unexpected 'x' after the root value at line 1, column 4" },
      { "[tru]", "Invalid literal, expected true at line 1, column 5" },
      { "[\"a\nb\"]", "Unescaped control character in a string at line 1, column 4" },
      { "", "Expected a value but found the end of the text at line 1, column 1" },
    };
    for (String[] c : cases)
    {
      JSONParseException e = assertThrows(JSONParseException.class, () -> JSONUtils.parseJSON(new JsonHandlerBase(), c[0]), c[0]);
      assertEquals(c[1], e.getMessage());
    }

    IOException failure = new IOException("boom");
    JsonHandlerBase failing = new JsonHandlerBase()
    {
      @Override
      public JSONHandler nullValue() throws IOException
      {
        throw failure;
      }
    };
    assertSame(failure, assertThrows(JSONParseException.class, () -> JSONUtils.parseJSON(failing, "[null]")).getCause());

    Reader broken = new Reader()
    {
      @Override
      public int read(char[] buf, int off, int len) throws IOException
      {
        throw failure;
      }

      @Override
      public void close()
      {
      }
    };
    JSONParser parser = JSONParserFactory.newInstance().newParser(broken);
    parser.setHandler(new JsonHandlerBase());
    assertSame(failure, assertThrows(JSONParseException.class, parser::parse).getCause());
  }

  @Test
  void serializerRefusals() throws Exception
  {
    StringWriter out = new StringWriter();
    assertThrows(IOException.class, () -> new JSONSerializer(out).name("x"));
    assertThrows(IOException.class, () -> new JSONSerializer(out).stringValue("x"));
    assertThrows(IOException.class, () -> new JSONSerializer(out).nullValue());
    assertEquals("", out.toString());
    JSONSerializer array = new JSONSerializer(out);
    array.startArray();
    assertThrows(IOException.class, () -> array.name("x"));
    assertThrows(IOException.class, () -> new JSONSerializer(out).startArray().numberValue("1."));
  }

  @Test
  void stringFromJSON() throws Exception
  {
    assertEquals("a\"b\\c/d\n\t\u00e9\u00e9", JSONUtils.stringFromJSON("\"a\\\"b\\\\c\\/d\\n\\t\\u00e9\\u00E9\""));
    assertEquals("plain", JSONUtils.stringFromJSON("plain"));
    for (String bad : new String[] { "\"abc", "\"\\x\"", "\"\\u12\"", "\"\\u12G4\"", "\"a\\" })
    {
      assertThrows(JSONValueException.class, () -> JSONUtils.stringFromJSON(bad), bad);
    }
  }

  @Test
  void valueConversions() throws Exception
  {
    assertEquals(42, JSONUtils.intFromJSON("42"));
    assertThrows(JSONNumberValueException.class, () -> JSONUtils.intFromJSON("null"));
    assertThrows(JSONNumberValueException.class, () -> JSONUtils.intFromJSON("1.5"));
    assertTrue(JSONUtils.booleanFromJSON("true"));
    assertThrows(JSONValueException.class, () -> JSONUtils.booleanFromJSON("null"));
    assertThrows(JSONValueException.class, () -> JSONUtils.booleanFromJSON("yes"));

    Date date = new Date(1234567890123L);
    assertEquals(date, JSONUtils.dateFromJSON(JSONUtils.toJSON(date)));
    assertNull(JSONUtils.dateFromJSON("null"));
    JSONValueException e = assertThrows(JSONValueException.class, () -> JSONUtils.dateFromJSON("\"not a date\""));
    assertInstanceOf(ParseException.class, e.getCause());
  }
}
