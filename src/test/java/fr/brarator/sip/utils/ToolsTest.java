/*
 * Exercises the static helpers in Tools: the camera-or-gallery picker dialog, lookup of the
 * current contract's lease held by BraratorLocataireManager, case-insensitive label lookups,
 * missing-value filtering, email and password checks, and status bar colouring. Tests that read
 * the tenant call LaunchExample.signIn first.
 */
package fr.brarator.sip.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import fr.brarator.sip.LaunchExample;
import fr.brarator.sip.R;
import fr.brarator.sip.activities.DashboardActivity_;
import fr.brarator.sip.models.SocioProfessionalCategoryModel;
import fr.brarator.sip.models.TypeEmployementContractModel;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    @Test
    public void selectImageStartsTheCameraOrTheGallery() {
        LaunchExample.signIn();
        // setup() takes the activity through create, start and resume, so its fragment is attached
        // before it is used.
        ActivityController<DashboardActivity_> controller = Robolectric.buildActivity(DashboardActivity_.class).setup();
        Fragment fragment = controller.get().getSupportFragmentManager().findFragmentById(R.id.container);
        String[] actions = {MediaStore.ACTION_IMAGE_CAPTURE, Intent.ACTION_PICK};
        // Dialog item 0 must start the camera with request code 1, and item 1 the gallery pick
        // with request code 2.
        for (int item = 0; item < 2; item++) {
            Tools.selectImage(fragment);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
            ShadowActivity.IntentForResult started = shadowOf(controller.get()).getNextStartedActivityForResult();
            assertEquals(actions[item], started.intent.getAction());
            // Masking keeps the low 16 bits, because a request started from a support Fragment has
            // the fragment's index packed into the upper bits.
            assertEquals(item + 1, started.requestCode & 0xffff);
        }
        controller.destroy();
    }

    @Test
    public void getContractLeaseFindsTheLeaseOfTheCurrentContract() {
        LaunchExample.signIn();
        BraratorLocataireManager manager = BraratorLocataireManager.getInstance();
        // Position 1 selects the second contract; the expected IDs come from the signed-in sample
        // data.
        manager.setContractPosition(1);
        assertEquals("C-2077", Tools.getContractLease().getInsurance().getIDCONTRAT());
        manager.setContractPosition(0);
        assertEquals("C-1042", Tools.getContractLease().getInsurance().getIDCONTRAT());
        // With no tenant the lookup returns null rather than throwing.
        manager.setTenant(null);
        assertNull(Tools.getContractLease());
    }

    @Test
    public void labelLookupsIgnoreCaseAndGiveEmptyForUnknownIds() {
        BraratorLocataireManager manager = BraratorLocataireManager.getInstance();
        manager.setCategories(new ArrayList<>(Arrays.asList(new SocioProfessionalCategoryModel("CADRE", "Cadre"))));
        manager.setTypeContracts(new ArrayList<>(Arrays.asList(new TypeEmployementContractModel("CDI", "Contrat à durée indéterminée"))));
        // Lowercase ids match the uppercase codes, while an unknown id gives an empty string
        // rather than null.
        assertEquals("Cadre", Tools.getProfession("cadre"));
        assertEquals("", Tools.getProfession("ouvrier"));
        assertEquals("Contrat à durée indéterminée", Tools.getProfessionContrat("cdi"));
        assertEquals("", Tools.getProfessionContrat("cdd"));
    }

    @Test
    public void strFilterReplacesMissingValues() {
        for (String missing : new String[]{null, "", "null", "NULL"}) {
            assertEquals("Non renseigné", Tools.strFilter(missing, "Non renseigné"));
        }
        // The literal counts as missing only in all-lower or all-upper case, so "Null" comes back
        // unchanged.
        assertEquals("Null", Tools.strFilter("Null", "Non renseigné"));
    }

    @Test
    public void emailAndPasswordChecks() {
        assertTrue(Tools.isEmailValid("jean.dupont@exemple.fr"));
        // An address whose domain has no dot is rejected.
        assertFalse(Tools.isEmailValid("jean.dupont@exemple"));
        // Taken together, a six-character mix of lowercase letters and digits passes, while the
        // seven-character, uppercase and four-character values fail.
        assertTrue(Tools.isPasswordValid("abcd12"));
        assertFalse(Tools.isPasswordValid("abcd1e2"));
        assertFalse(Tools.isPasswordValid("ABCD12"));
        assertFalse(Tools.isPasswordValid("ab12"));
    }

    @Test
    public void setStatusBarColorPaintsTheStatusBar() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Tools.setStatusBarColor(activity, R.color.colorPrimaryDark);
        // The resolved colour value is compared, not the resource id that was passed in.
        assertEquals(activity.getResources().getColor(R.color.colorPrimaryDark), activity.getWindow().getStatusBarColor());
    }
}
