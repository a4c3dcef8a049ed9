/*
 * Server base URL. The trailing slash keeps relative paths such as CatList under v1.
 */
package com.tordafen.presets.api;

public class AppConstants {

  public static  String BASE_URL= "https://www.presetsapi.example/photography/api/v1/";

}
