package net.zalvovan.m.billing.raven.refer;

/**
 * The stores that IAP can use, each with the version of the store's billing API it speaks.
 */
public enum StoreType {
    GooglePlay("3");

    private final String version;

    StoreType(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    /**
     * The type of that name, or null for a name that is none of them.
     */
    public static StoreType getType(String name) {
        for (StoreType type : values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return null;
    }
}
