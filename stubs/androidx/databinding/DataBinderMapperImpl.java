/*
 * Stand-in for the class that the data binding compiler generates for the app (DataBindingUtil
 * creates it by this name). It hands layouts to the SDK's own mapper,
 * com.zoho.zohopulse.DataBinderMapperImpl, which MergedDataBinderMapper loads by name.
 */
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper("com.zoho.zohopulse");
    }
}
