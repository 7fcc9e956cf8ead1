/*
 * Reports whether a class can be found through this class's loader without running its static
 * initializers; linkage errors count as absent.
 */
package reflect;

public class ClassChecker {

    public static boolean isPresent(String className) {
        try {
            Class.forName(className, false, ClassChecker.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
