package com.norrira.norrira360;

import com.facebook.react.ReactActivity;

public class MainActivity extends ReactActivity {

  /**
   * Returns the name of the main component registered from JavaScript. This is used to schedule
   * rendering of the component.
   */
  @Override
  protected String getMainComponentName() {
    // This must match the name JavaScript registers, or nothing renders.
    return "NorriraGroupApp";
  }
}
