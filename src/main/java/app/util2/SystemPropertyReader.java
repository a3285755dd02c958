/*
 * Lazily creates one reader that looks up the static get(String) method of
 * android.os.SystemProperties by reflection and keeps it in sysPropGetter; getSystemProperty then
 * calls it for a named property. Lookup failures are logged and leave null, and reads return ""
 * instead of throwing an Exception.
 */
package app.util2;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * Reads Android system properties through reflection on android.os.SystemProperties.
 */
public class SystemPropertyReader
{
  public static final String TAG = "x";
  public static volatile SystemPropertyReader instance = null;
  public static Method sysPropGetter;

  public SystemPropertyReader()
  {
    // Assigns a static field, so each construction replaces the method for every caller.
    sysPropGetter = findGetMethod(loadClassByName("android.os.SystemProperties"));
  }

  /**
   * Double-checked locking on the volatile instance creates the reader once, even when the first
   * calls are concurrent.
   */
  public static SystemPropertyReader getInstance()
  {
    if (instance == null)
      synchronized (SystemPropertyReader.class)
      {
        if (instance == null)
          instance = new SystemPropertyReader();
      }
    return instance;
  }

  public final String getSystemProperty(String propName)
  {
    if (propName == null)
      return "";
    try
    {
      // invoke takes a null receiver because get is static; a missing method also ends as "".
      String property = (String) (sysPropGetter != null ? sysPropGetter.invoke(null, propName) : null);
      if (property == null)
        return "";
      return property.trim();
    }
    catch (Exception ignored)
    {
    }
    return "";
  }

  public final Method findGetMethod(Class paramClass)
  {
    Method local = null;
    try
    {
      if (paramClass != null)
      {
        Class[] arrayOfClass = new Class[1];
        arrayOfClass[0] =  String.class;
        local = paramClass.getMethod("get", arrayOfClass);
      }
      return local;
    }
    catch (Exception exception)
    {
      Log.e(TAG, exception.getMessage());
    }
    return local;
  }

  public final Class loadClassByName(String paramString)
  {
    try
    {
      return Class.forName(paramString);
    }
    catch (ClassNotFoundException classNotFoundException1)
    {
      Log.e(TAG, classNotFoundException1.getMessage());
      try
      {
        // Makes a second attempt through the system class loader after Class.forName fails.
        ClassLoader classLoader = ClassLoader.getSystemClassLoader();
        return classLoader.loadClass(paramString);
      }
      catch (ClassNotFoundException classNotFoundException2)
      {
        Log.e(TAG, classNotFoundException2.getMessage());
      }
    }
    return null;
  }
}
