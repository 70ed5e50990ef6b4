// Stand-in for the deobfuscation mapping annotation OriginalSignature, which the client's tooling supplies:
// it records the JVM descriptor a member had in the original build and has no effect at run time.
package mapping;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface OriginalSignature {
    String descriptor();
}
