/*
 * Implemented by objects that write themselves as JSON events to a handler.
 */
package t8ph.jcce.json;

import java.io.IOException;

/**
 * An object that can write itself to a {@link JSONHandler}.
 */
public interface HasToJson {
  /**
   * Write this object to the handler.
   *
   * @param handler the handler receiving the JSON events.
   * @throws IOException on errors of the handler.
   */
  void toJson(JSONHandler handler) throws IOException;
}
