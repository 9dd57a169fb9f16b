/*
 * Its only member is the nested CastListener interface, implicitly public and static.
 */
package cast.api;

public interface CastListenerHolder {
  interface CastListener {}
}
