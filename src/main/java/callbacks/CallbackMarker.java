/*
 * Element-less annotation with default class-file retention, invisible to reflection.
 */
package callbacks;

public @interface CallbackMarker {}
