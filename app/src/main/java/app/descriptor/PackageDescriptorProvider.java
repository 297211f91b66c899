/*
 * Declares class lookups over Kotlin reflection descriptors, keyed by package name: list a
 * package's classes, resolve one class by ClassId, or test whether a package holds a name.
 */
package app.descriptor;

import java.util.Collection;

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor;
import kotlin.reflect.jvm.internal.impl.name.ClassId;
import kotlin.reflect.jvm.internal.impl.name.FqName;
import kotlin.reflect.jvm.internal.impl.name.Name;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PackageDescriptorProvider {

    @NotNull
    Collection<ClassDescriptor> getClasses(@NotNull FqName fqName);

    @Nullable
    ClassDescriptor getClassDescriptor(@NotNull ClassId classId);

    boolean hasClass(@NotNull FqName fqName, @NotNull Name name);
}
