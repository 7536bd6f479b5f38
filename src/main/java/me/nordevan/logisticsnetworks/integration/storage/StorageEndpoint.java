package me.nordevan.logisticsnetworks.integration.storage;

import java.util.List;

import mekanism.api.chemical.ChemicalStack;

/** One linked storage network as a node reaches it. Used on the server thread only. */
public interface StorageEndpoint {
    /** The same object for every endpoint of one storage network. */
    Object networkIdentity();

    boolean isValid();

    long chemicalCount(ChemicalStack chemical);

    List<ChemicalStack> exportableChemicals();

    /** How much was (or would be) inserted. */
    long insertChemical(ChemicalStack chemical, long amount, boolean simulate);

    /** How much was (or would be) extracted. */
    long extractChemical(ChemicalStack chemical, long amount, boolean simulate);
}
