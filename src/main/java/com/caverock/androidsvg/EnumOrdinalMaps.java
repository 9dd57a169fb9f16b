/*
 * Builds three static int tables, one per enum, that map each constant's ordinal to a fixed
 * 1-based case number, so switch code can index by ordinal() and get a stable value whatever the
 * enum's declaration order. Constants not assigned below keep the array default of 0.
 */
package com.caverock.androidsvg;

/**
 * Ordinal lookup tables used when switching over style and alignment enums.
 */
public abstract class EnumOrdinalMaps
{
   /**
    * Sized from values().length, so every ordinal of the enum is a valid index; for example
    * LINE_JOIN_ORDINALS[Round.ordinal()] holds 2.
    */
   public static final int[] LINE_JOIN_ORDINALS = new int[SVG$Style$LineJoin.values().length];
   public static final int[] LINE_CAP_ORDINALS;
   public static final int[] ALIGNMENT_ORDINALS;

   static
   {
      // Each assignment sits in its own try so that a constant missing at runtime
      // (NoSuchFieldError) only leaves that slot at 0 while the rest of the table still fills.
      try {
         LINE_JOIN_ORDINALS[SVG$Style$LineJoin.Miter.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         LINE_JOIN_ORDINALS[SVG$Style$LineJoin.Round.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
      try {
         LINE_JOIN_ORDINALS[SVG$Style$LineJoin.Bevel.ordinal()] = 3;
      } catch (NoSuchFieldError e) {}
      LINE_CAP_ORDINALS = new int[SVG$Style$LineCap.values().length];
      try {
         LINE_CAP_ORDINALS[SVG$Style$LineCap.Butt.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         LINE_CAP_ORDINALS[SVG$Style$LineCap.Round.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
      try {
         LINE_CAP_ORDINALS[SVG$Style$LineCap.Square.ordinal()] = 3;
      } catch (NoSuchFieldError e) {}
      // Only eight alignments get numbers, 1 to 8; any other Alignment constant maps to 0.
      ALIGNMENT_ORDINALS = new int[PreserveAspectRatio$Alignment.values().length];
      try {
         ALIGNMENT_ORDINALS[PreserveAspectRatio$Alignment.xMidYMin.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         ALIGNMENT_ORDINALS[PreserveAspectRatio$Alignment.xMidYMid.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
      try {
         ALIGNMENT_ORDINALS[PreserveAspectRatio$Alignment.xMidYMax.ordinal()] = 3;
      } catch (NoSuchFieldError e) {}
      try {
         ALIGNMENT_ORDINALS[PreserveAspectRatio$Alignment.xMaxYMin.ordinal()] = 4;
      } catch (NoSuchFieldError e) {}
      try {
         ALIGNMENT_ORDINALS[PreserveAspectRatio$Alignment.xMaxYMid.ordinal()] = 5;
      } catch (NoSuchFieldError e) {}
      try {
         ALIGNMENT_ORDINALS[PreserveAspectRatio$Alignment.xMaxYMax.ordinal()] = 6;
      } catch (NoSuchFieldError e) {}
      try {
         ALIGNMENT_ORDINALS[PreserveAspectRatio$Alignment.xMinYMid.ordinal()] = 7;
      } catch (NoSuchFieldError e) {}
      try {
         ALIGNMENT_ORDINALS[PreserveAspectRatio$Alignment.xMinYMax.ordinal()] = 8;
      } catch (NoSuchFieldError e) {}
   }
}
