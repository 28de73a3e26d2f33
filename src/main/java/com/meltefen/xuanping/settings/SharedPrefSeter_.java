/*
 * Typed access to the SharedPrefSeter settings file. The constructor opens a private
 * SharedPreferences file, each getter returns a field wrapper for one key with its default, and
 * edit() returns an editor over the same preferences. Getter and editor methods share the key
 * strings, and the defaults repeat those annotated on SharedPrefSeter, so renaming a key or
 * changing a default has to be done in both places here and in the interface, or stored values
 * stop being found.
 */
package com.meltefen.xuanping.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.meltefen.xuanping.RMasterApp;

public final class SharedPrefSeter_ extends org.androidannotations.api.sharedpreferences.SharedPreferencesHelper {

  private Context context_;

  public SharedPrefSeter_(Context context) {
    // The file name depends on the Context's class, so different Context classes read different
    // files. Package "com.a" with context class "com.a.App" gives "App_SharedPrefSeter".
    super(context.getSharedPreferences(getLocalClassName(context)+ "_" + "SharedPrefSeter", Context.MODE_PRIVATE));
    context_ = context;
  }

  /**
   * Each call builds a new editor over the same preferences; its field methods return fields typed
   * with the editor so calls can be chained.
   */
  public SharedPrefSeterEditor_ edit() {
    return new SharedPrefSeterEditor_(getSharedPreferences());
  }

  /**
   * Drops the package prefix and its dot only when the class name begins with the package followed
   * by '.'; with package "com.a" and class "com.ab.App" the character after the prefix is 'b', so
   * the full name is kept.
   */
  private static String getLocalClassName(Context context) {
    final String PACKAGE_NAME = context.getPackageName();
    final String CONTEXT_CLASS_NAME = context.getClass().getName();
    final int PACK_LEN = PACKAGE_NAME.length();
    String className = CONTEXT_CLASS_NAME;
    // The length check keeps charAt in range when the class name equals the package name exactly.
    if (CONTEXT_CLASS_NAME.startsWith(PACKAGE_NAME) && (CONTEXT_CLASS_NAME.length() > PACK_LEN)
        && (CONTEXT_CLASS_NAME.charAt(PACK_LEN) == '.')) {
      className = CONTEXT_CLASS_NAME.substring(PACK_LEN + 1);
    }
    return className;
  }

  public org.androidannotations.api.sharedpreferences.BooleanPrefField answerHide() {
    return booleanField("answerHide", false);
  }

  public org.androidannotations.api.sharedpreferences.IntPrefField answerType() {
    // Default comes from RMasterApp.ANSWER_TYPE_SCROLL, the same constant the interface annotation
    // uses.
    return intField("answerType", RMasterApp.ANSWER_TYPE_SCROLL);
  }

  public org.androidannotations.api.sharedpreferences.BooleanPrefField callInShow() {
    return booleanField("callInShow", false);
  }

  public org.androidannotations.api.sharedpreferences.StringPrefField callInXPicturePath() {
    return stringField("callInXPicturePath", "assets://images/default-xpicture/02.jpg");
  }

  public org.androidannotations.api.sharedpreferences.BooleanPrefField callOutShow() {
    return booleanField("callOutShow", false);
  }

  public org.androidannotations.api.sharedpreferences.StringPrefField callOutXPicturePath() {
    return stringField("callOutXPicturePath", "assets://images/default-xpicture/03.jpg");
  }

  public org.androidannotations.api.sharedpreferences.IntPrefField callStyle() {
    return intField("callStyle", RMasterApp.CALL_STYLE_WIN8);
  }

  public org.androidannotations.api.sharedpreferences.BooleanPrefField openSlightMode() {
    return booleanField("openSlightMode", false);
  }

  public org.androidannotations.api.sharedpreferences.BooleanPrefField randomShow() {
    return booleanField("randomShow", false);
  }

  public org.androidannotations.api.sharedpreferences.IntPrefField slightLevel() {
    // Default is SLIGHT_LEVEL_5, which is 4, and SlightConst.getSlightTime maps it to 400.
    return intField("slightLevel", SlightConst.SLIGHT_LEVEL_5);
  }

  /**
   * Editor fields take only the key; defaults matter only when reading through SharedPrefSeter_.
   */
  public static final class SharedPrefSeterEditor_ extends org.androidannotations.api.sharedpreferences.EditorHelper<SharedPrefSeterEditor_> {

    SharedPrefSeterEditor_(SharedPreferences sharedPreferences) {
      super(sharedPreferences);
    }

    public org.androidannotations.api.sharedpreferences.BooleanPrefEditorField<SharedPrefSeterEditor_> answerHide() {
      return booleanField("answerHide");
    }

    public org.androidannotations.api.sharedpreferences.IntPrefEditorField<SharedPrefSeterEditor_> answerType() {
      return intField("answerType");
    }

    public org.androidannotations.api.sharedpreferences.BooleanPrefEditorField<SharedPrefSeterEditor_> callInShow() {
      return booleanField("callInShow");
    }

    public org.androidannotations.api.sharedpreferences.StringPrefEditorField<SharedPrefSeterEditor_> callInXPicturePath() {
      return stringField("callInXPicturePath");
    }

    public org.androidannotations.api.sharedpreferences.BooleanPrefEditorField<SharedPrefSeterEditor_> callOutShow() {
      return booleanField("callOutShow");
    }

    public org.androidannotations.api.sharedpreferences.StringPrefEditorField<SharedPrefSeterEditor_> callOutXPicturePath() {
      return stringField("callOutXPicturePath");
    }

    public org.androidannotations.api.sharedpreferences.IntPrefEditorField<SharedPrefSeterEditor_> callStyle() {
      return intField("callStyle");
    }

    public org.androidannotations.api.sharedpreferences.BooleanPrefEditorField<SharedPrefSeterEditor_> openSlightMode() {
      return booleanField("openSlightMode");
    }

    public org.androidannotations.api.sharedpreferences.BooleanPrefEditorField<SharedPrefSeterEditor_> randomShow() {
      return booleanField("randomShow");
    }

    public org.androidannotations.api.sharedpreferences.IntPrefEditorField<SharedPrefSeterEditor_> slightLevel() {
      return intField("slightLevel");
    }
  }
}
