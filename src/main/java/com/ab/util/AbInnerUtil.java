/*
 * Returns the generated subclass named by appending "_" to the class name, loaded with the class's
 * own loader, or the class itself when no such class exists.
 */
package com.ab.util;

/**
 * 描述：取AndroidAnnotations为@EActivity等生成的子类(类名加"_").
 */
public class AbInnerUtil {

    /**
     * 功能描述：返回生成的X_类，没有时返回原类.
     */
    public static Class<?> parse(Class<?> clazz) {
        try {
            return Class.forName(clazz.getName() + "_", true, clazz.getClassLoader());
        } catch (ClassNotFoundException e) {
            return clazz;
        }
    }
}
