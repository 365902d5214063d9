package co.enhance.core;

/**
 * The data consent values that the framework hands to each SDK wrapper.
 */
public class DataConsent {
    //region Enums
    public enum Status {
        /**
         * CommonSdk counts only OPTED_IN as consent; an unset status counts as not opted in.
         */
        OPTED_IN,
        OPTED_OUT
    }

    public enum Type {
        API
    }
    //#endregion
}
