package androidx.databinding;

/** The app's mapper, with the module mappers it depends on. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    /**
     * Registers the module mapper, so that module's layouts resolve through this merged mapper.
     */
    DataBinderMapperImpl() {
        addMapper(new com.dravevel.resource.resource.investigation.DataBinderMapperImpl());
    }
}
