/*
 * Stateless factory that yields a RecordDataBuilder by calling
 * APIModule.INSTANCE.provideRecordDataHelperParserClass on each get(); create() returns one shared
 * factory built on first use.
 */
package com.zoho.iot.di;

import com.zoho.iot.deviceList.utils.RecordDataBuilder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class APIModule_ProvideRecordDataHelperParserClassFactory implements Factory<RecordDataBuilder> {
  @Override
  public RecordDataBuilder get() {
    return provideRecordDataHelperParserClass();
  }

  public static APIModule_ProvideRecordDataHelperParserClassFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static RecordDataBuilder provideRecordDataHelperParserClass() {
    // A null from the module method is turned into a NullPointerException, so consumers always get
    // a builder.
    return Preconditions.checkNotNullFromProvides(APIModule.INSTANCE.provideRecordDataHelperParserClass());
  }

  private static final class InstanceHolder {
    static final APIModule_ProvideRecordDataHelperParserClassFactory INSTANCE = new APIModule_ProvideRecordDataHelperParserClassFactory();
  }
}
