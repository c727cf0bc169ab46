/*
 * Static helpers for screens. They style the status bar, look up the current contract's lease and
 * label names from BraratorLocataireManager's cached lists, and normalise blank server strings.
 * They also launch camera or gallery picks and validate email and password text.
 */
package fr.brarator.sip.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Window;
import android.view.WindowManager;

import fr.brarator.sip.R;
import fr.brarator.sip.models.ContractLeaseModel;
import fr.brarator.sip.models.ContratModel;
import fr.brarator.sip.models.SocioProfessionalCategoryModel;
import fr.brarator.sip.models.TypeEmployementContractModel;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Tools {

    /**
     * selectImage passes these request codes to startActivityForResult. The fragment's
     * onActivityResult compares against them to tell a camera capture from a gallery pick.
     */
    public static final int REQUEST_CODE_CAMERA_CAPTURE = 1;
    public static final int REQUEST_CODE_SELECT_PICTURE = 2;


    /**
     * Window.setStatusBarColor exists only from API 21, so callers must check the version first.
     * System bar backgrounds must be drawn and translucent status cleared for the color to show.
     * color is a color resource id resolved through getResources, not an ARGB value.
     */
    @TargetApi(21)
    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(activity.getResources().getColor(color));

    }



    /**
     * Looks up a lease for the contract at the manager's current position, which must be a valid
     * index into the tenant's contracts or get throws. A lease whose insurance names that contract
     * is returned when reached. So is a lease with no insurance that has housing or parking
     * entries. Returns null with no tenant, no contracts or no hit.
     */
    public static ContractLeaseModel getContractLease(){
        if (BraratorLocataireManager.getInstance().getTenant()!=null && BraratorLocataireManager.getInstance().getTenant().getContrats()!=null) {
            ContratModel currentContract = BraratorLocataireManager.getInstance().getTenant().getContrats().get(BraratorLocataireManager.getInstance().getContractPosition());
            Log.e("sssssssssssssssssssssss", BraratorLocataireManager.getInstance().getContractPosition()+"");

            for (int i=0;i<BraratorLocataireManager.getInstance().getContractLeaseModel().size();i++) {
                Log.e("sssssssssssssssssssssss", BraratorLocataireManager.getInstance().getContractPosition()+"");

                ContractLeaseModel leaseModel = BraratorLocataireManager.getInstance().getContractLeaseModel().get(i);

                // Checks run per lease in list order, and the first hit returns. The two
                // no-insurance branches ignore the current contract, so an uninsured lease with
                // housing or parking listed before the insured match wins. A lease insured for
                // another contract matches none of the three checks and is skipped.
                if (leaseModel.getInsurance() != null
                        && leaseModel.getInsurance().getIDCONTRAT().equalsIgnoreCase(currentContract.getId())) {
                    Log.e("aaaaaaaaaaaaaa", currentContract.getId()+"");
                    return leaseModel;
                }
                if (leaseModel.getInsurance() == null && leaseModel.getLogementBailList()!= null && leaseModel.getLogementBailList().size() > 0) {

                    Log.e("bbbbbbbbbbbbbb", currentContract.getId()+"");
                    return leaseModel;
                }
                if (leaseModel.getInsurance() == null && leaseModel.getStationnementBailList()!=null && leaseModel.getStationnementBailList().size() > 0) {
                    Log.e("cccccccccccccccccc", currentContract.getId()+"");
                    return leaseModel;

                }
            }
        }

        return null;
    }

    /**
     * Scans the cached categories in order, comparing ids case-insensitively. Returns the first
     * matching label, or an empty string when no id matches.
     */
    public static String getProfession(String id) {
        ArrayList<SocioProfessionalCategoryModel> prof = BraratorLocataireManager.getInstance().getCategories();
        for (SocioProfessionalCategoryModel p : prof) {
            if (p.getId().equalsIgnoreCase(id)) {
                return p.getLibelle();
            }
        }
        return "";
    }



    /**
     * Does the same lookup as getProfession over the employment contract types: the first
     * case-insensitive id match gives its label, and no match gives an empty string.
     */
    public static String getProfessionContrat(String id) {
        ArrayList<TypeEmployementContractModel> typeContracts = BraratorLocataireManager.getInstance().getTypeContracts();
        for (TypeEmployementContractModel p : typeContracts) {
            if (p.getId().equalsIgnoreCase(id)) {
                return p.getLibelle();
            }
        }
        return "";
    }

    /**
     * Treats null, the literal text "null" or "NULL", and the empty string as missing, while
     * "Null" or whitespace pass through unchanged. For example, strFilter("NULL", "-") returns
     * "-".
     */
    public static String strFilter(String v,String notSpecified) {
        return v == null || v.equals("null") || v.equals("NULL") || v.isEmpty() ? notSpecified : v;
    }


    /**
     * Builds a three-item dialog in the fragment's context. Index 0 launches the camera and index
     * 1 the gallery picker over external images, both through the fragment so results return to it
     * with the request codes above.
     */
    public static void selectImage(final Fragment fragment) {
        Resources res = fragment.getResources();
        final CharSequence[] items = {res.getString(R.string.Mob_take_a_picture), res.getString(R.string.Mob_library), res.getString(R.string.Mob_action_cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(new
                ContextThemeWrapper(fragment.getContext(),
                android.R.style.Theme_Holo_Light_Dialog));
        builder.setTitle(R.string.Mob_add_picture_to_my_claim);
        builder.setIcon(R.drawable.camera_icon);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    fragment.startActivityForResult(intent, REQUEST_CODE_CAMERA_CAPTURE);
                } else if (item == 1) {
                    Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    fragment.startActivityForResult(i, REQUEST_CODE_SELECT_PICTURE);
                } else if (item == 3) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    public static boolean isEmailValid(String email) {
        Pattern pattern = Pattern.compile("\\b[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}\\b");
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    public static boolean isPasswordValid(String pass) {
        // The lookaheads require two adjacent digits and one lowercase letter anywhere, and the
        // whole string must be at least six characters. So "abc123" passes and "abc1d2" fails.
        Pattern pattern = Pattern.compile("((?=.*\\d{2,})(?=.*[a-z])(?=.*[A-Z]?).{6,})");
        Matcher matcher = pattern.matcher(pass);
        return matcher.matches();
    }
}
