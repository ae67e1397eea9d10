/*
 * A short run of the library: writes and re-reads a JSON object, percent-encodes a query and draws
 * a version 4 UUID. Run it against the built classes (see README.md).
 */
import java.io.IOException;

import t8ph.jcce.json.HasToJson;
import t8ph.jcce.json.JSONHandler;
import t8ph.jcce.json.JSONUtils;
import t8ph.jcce.json.tree.JSONNode;
import t8ph.jcce.uri.PercentCodex;
import t8ph.jcce.uri.Query;
import t8ph.jcce.util.uuid.UUIDFactory;

public class LibraryExample
{
  public static void main(String[] args) throws Exception
  {
    // The anonymous HasToJson writes one object of three members; startObject and endObject must
    // bracket the value calls so that the text parsed back below is a single object.
    HasToJson order = new HasToJson()
    {
      public void toJson(JSONHandler json) throws IOException
      {
        json.startObject();
        JSONUtils.value(json, "item", "caf\u00e9 \"noir\"");
        JSONUtils.value(json, "count", 2);
        JSONUtils.value(json, "paid", true);
        json.endObject();
      }
    };
    String text = JSONUtils.toString(order, true);
    System.out.println("JSON written:\n" + text);
    // Each child of the parsed root is a member written above, printed by its name and value.
    for (JSONNode member : JSONUtils.parseToNode(text).getChildren())
    {
      System.out.println("read back: " + member.getName() + " = " + member.getValue());
    }

    Query query = new Query();
    // The raw query holds non-ASCII letters, spaces and an ampersand; printing the Query gives its
    // encoded text, which decodeStrict turns back.
    query.setQuery("q=caf\u00e9 & cr\u00e8me");
    System.out.println("query encoded: " + query);
    System.out.println("decoded again: " + PercentCodex.decodeStrict(query.toString()));

    byte[] uuid = UUIDFactory.newV4Factory().newUUID();
    StringBuilder hex = new StringBuilder();
    for (byte b : uuid)
    {
      // %02x on a byte gives two lowercase hex digits even when the byte is negative: -1 prints as
      // "ff", not "ffffffff".
      hex.append(String.format("%02x", b));
    }
    System.out.println("V4 UUID: " + hex);
  }
}
