/*
 * Declares matched setter and getter pairs for four string sets (required features, extensions,
 * formats, fonts) and one language string, so implementing classes share one shape for
 * conditional-processing data.
 */
package com.caverock.androidsvg;

import java.util.HashSet;
import java.util.Set;

/**
 * A shared interface across all classes that support conditional processing attributes.
 */
interface ConditionalAttributes
{
   void            setRequiredFeatures(HashSet<String> features);
   /**
    * Getters return a raw Set, so elements come back as Object.
    */
   Set             getRequiredFeatures();

   void            setRequiredExtensions(HashSet<String> extensions);
   Set             getRequiredExtensions();

   void            setRequiredFormats(HashSet<String> formats);
   Set             getRequiredFormats();

   void            setRequiredFonts(HashSet<String> fonts);
   Set             getRequiredFonts();

   void            setLanguage(String lang);
   String          getLanguage();
}
