/*
 * Exposes the name kotlin.internal.PlatformDependent as one shared FqName, built once and read
 * through a static getter.
 */
package app.descriptor;

import kotlin.reflect.jvm.internal.impl.name.FqName;

import org.jetbrains.annotations.NotNull;

public final class PlatformDependentNames {

    @NotNull
    public static final FqName getPlatformDependent() {
        return PLATFORM_DEPENDENT;
    }

    @NotNull
    private static final FqName PLATFORM_DEPENDENT = new FqName("kotlin.internal.PlatformDependent");
}
