/*
 * Keeps one instance, created when the class loads, whose fields every screen reads and writes.
 * Because of this, the data outlives activities and, in tests, carries over from one test to the
 * next. Getters return the held objects themselves, and setters replace them wholesale. The tenant
 * is null and the position is 0 until they are set; the three lists start empty.
 */
package fr.brarator.sip.utils;

import fr.brarator.sip.models.ContractLeaseModel;
import fr.brarator.sip.models.LocataireModel;
import fr.brarator.sip.models.SocioProfessionalCategoryModel;
import fr.brarator.sip.models.TypeEmployementContractModel;

import java.util.ArrayList;

/**
 * Holds the signed-in tenant's data for the whole app. Sign-in is outside this code: whoever
 * loads the data sets it here.
 */
public class BraratorLocataireManager {

    private static final BraratorLocataireManager instance = new BraratorLocataireManager();

    private LocataireModel tenant;
    /**
     * Stored by the housing and billing screens from their arguments; readers use it to index the
     * tenant's contracts, so it must stay within that list's range.
     */
    private int contractPosition;
    /**
     * Not copied on set, so a caller that later changes its list changes the one the app sees.
     */
    private ArrayList<ContractLeaseModel> contractLeaseModel = new ArrayList<>();
    private ArrayList<SocioProfessionalCategoryModel> categories = new ArrayList<>();
    private ArrayList<TypeEmployementContractModel> typeContracts = new ArrayList<>();

    public static BraratorLocataireManager getInstance() {
        return instance;
    }

    public LocataireModel getTenant() {
        return tenant;
    }

    public void setTenant(LocataireModel tenant) {
        this.tenant = tenant;
    }

    /**
     * Index, in the tenant's contracts, of the contract being shown.
     */
    public int getContractPosition() {
        return contractPosition;
    }

    public void setContractPosition(int contractPosition) {
        this.contractPosition = contractPosition;
    }

    public ArrayList<ContractLeaseModel> getContractLeaseModel() {
        return contractLeaseModel;
    }

    public void setContractLeaseModel(ArrayList<ContractLeaseModel> contractLeaseModel) {
        this.contractLeaseModel = contractLeaseModel;
    }

    public ArrayList<SocioProfessionalCategoryModel> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<SocioProfessionalCategoryModel> categories) {
        this.categories = categories;
    }

    public ArrayList<TypeEmployementContractModel> getTypeContracts() {
        return typeContracts;
    }

    public void setTypeContracts(ArrayList<TypeEmployementContractModel> typeContracts) {
        this.typeContracts = typeContracts;
    }
}
