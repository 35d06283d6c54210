/*
 * Names a network adapter after its class.
 */
package util;

public final class ClassNames {
    public static String nameOf(Class<?> type) {
        return type.getSimpleName();
    }
}
