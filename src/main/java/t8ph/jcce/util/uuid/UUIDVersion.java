/*
 * The UUID versions that UUIDFactory can produce.
 */
package t8ph.jcce.util.uuid;

/**
 * RFC 4122 UUID versions supported by {@link UUIDFactory}.
 */
public enum UUIDVersion
{
  /** Time-based UUIDs. */
  V1,
  /** Random UUIDs. */
  V4
}
