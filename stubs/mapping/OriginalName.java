// Stand-in for the deobfuscation mapping annotation OriginalName, which the client's tooling supplies:
// it records the name a member had in the original build and has no effect at run time.
package mapping;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface OriginalName {
    String value();
}
