package com.norrira.norrira360;

import android.widget.Toast;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives JavaScript the build environment and version name, both fixed when the app is built.
 */
public class EnvironmentVariablesManager extends ReactContextBaseJavaModule  {
  private static final String DURATION_SHORT_KEY = "SHORT";
  private static final String DURATION_LONG_KEY = "LONG";

  public EnvironmentVariablesManager(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "EnvironmentVariablesManager";
  }

  @Override
  public Map<String, Object> getConstants() {
    final Map<String, Object> constants = new HashMap<>();
    constants.put(DURATION_SHORT_KEY, Toast.LENGTH_SHORT);
    constants.put(DURATION_LONG_KEY, Toast.LENGTH_LONG);
    return constants;
  }

  @ReactMethod
  public void getEnvironment(Promise promise) {
    // The environment value comes from BuildConfig, so changing it needs a rebuild.
    promise.resolve(BuildConfig.ENVIRONMENT);
  }

  @ReactMethod
  public void getVersion(Promise promise) {
    // This resolves the display version name, not the integer VERSION_CODE.
    promise.resolve(BuildConfig.VERSION_NAME);
  }
}
