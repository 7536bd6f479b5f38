package me.nordevan.logisticsnetworks.integration.storage;

/** Storage networks a node can be linked to, by the mod that provides them. */
public enum StorageBackend {
    AE2("ae2"), REFINED_STORAGE("refinedstorage");

    public final String modId;

    StorageBackend(String modId) {
        this.modId = modId;
    }
}
