/*
 * Holds the class name string that serves as the Binds entry's lazy map key.
 */
package records;

public final class RecordsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static RecordsViewModel keepFieldType;

  public static String lazyClassKeyName = "records.RecordsViewModel";
}
