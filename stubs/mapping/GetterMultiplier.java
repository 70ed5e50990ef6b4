// Stand-in for the deobfuscation mapping annotation GetterMultiplier, which the client's tooling supplies:
// it records the multiplier the original build applied when reading an int field and has no effect at run time.
package mapping;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface GetterMultiplier {
    int intValue();
}
