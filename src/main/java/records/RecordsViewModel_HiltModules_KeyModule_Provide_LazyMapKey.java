/*
 * Holds the class name string that serves as the KeyModule entry's lazy map key.
 */
package records;

public final class RecordsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static RecordsViewModel keepFieldType;

  public static String lazyClassKeyName = "records.RecordsViewModel";
}
