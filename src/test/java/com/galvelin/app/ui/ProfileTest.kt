/*
 * Drives the profile screen of a launched MainActivity through the Compose tree, and uses
 * FirebaseAuth and FirebaseFirestore directly to seed records and to read the signed-in user. Each
 * test signs in or opens the profile tab, works the sign-in, reset, sign-out, deletion, photo or
 * icon controls, and then checks the UI tree together with what the screen wrote to view models,
 * files or shared preferences. The tests share the fixed documents v-profile-1 and
 * fs-profile-owner, and cleanUp removes them after every test. The helpers call waitForIdle after
 * each action, so every assertion sees the tree after recomposition.
 */
package com.galvelin.app.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyChild
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.galvelin.app.MainActivity
import com.galvelin.app.data.AppStrings
import com.galvelin.app.data.awaitUntil
import com.galvelin.app.model.Mechanic
import com.galvelin.app.model.UserVehicle
import com.galvelin.app.viewmodel.MainViewModel
import com.galvelin.app.viewmodel.UserVehicleViewModel
import com.google.android.gms.auth.api.identity.LocalGoogleIdProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowServiceManager
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayInputStream
import java.io.File

/** J30–J36: sign-in (Google, workshop e-mail), password reset, sign out, account deletion, photo and icon. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class ProfileTest {
    /**
     * The rule launches MainActivity for each test and exposes both the Compose tree and
     * rule.activity, which the view-model lookups and Robolectric shadows below depend on.
     */
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Every expected label comes from the Spanish string set, so the node lookups only match while
     * the screen renders those same strings.
     */
    private val s = AppStrings.Spanish
    /**
     * These are the same singletons the app uses: signing in here changes the user the screen
     * observes, and documents written through db reach the app's listeners, as j30 and j33 check.
     */
    private val auth = FirebaseAuth.getInstance()
    private val db = FirebaseFirestore.getInstance()
    /**
     * This is the exact text shown for a bad address. Both j31 (no at sign) and j32 (blank field)
     * expect it.
     */
    private val malformed = "The email address is badly formatted."

    /**
     * Runs after every test, whether it passed or failed. Deleting a Firestore document that was
     * never written succeeds, so tests that seed nothing need no special case.
     */
    @After
    fun cleanUp() {
        auth.signOut()
        db.collection("user_vehicles").document("v-profile-1").delete()
        db.collection("mechanics").document("fs-profile-owner").delete()
    }

    /**
     * This is a getter, not a stored value. Each read asks the provider for the activity's
     * instance, so it returns the same view model the screen uses.
     */
    private val vehicleVm get() = ViewModelProvider(rule.activity)[UserVehicleViewModel::class.java]

    /**
     * Taps the profile tab by its label and lets the tree settle. Most tests need it before any
     * profile control can be found.
     */
    private fun openProfile() {
        rule.onNodeWithText(s.myProfileTab()).performClick()
        rule.waitForIdle()
    }

    /**
     * The task must already report success when it returns. A pending or failed sign-in therefore
     * fails the test here, not at a later assertion.
     */
    private fun signIn(email: String) {
        assertTrue(auth.signInWithEmailAndPassword(email, "x").isSuccessful)
        rule.waitForIdle()
    }

    /**
     * Scrolls first because profile rows can sit below the visible part of the 891dp-high screen.
     * performScrollTo fails if no node has that text.
     */
    private fun clickRow(text: String) {
        rule.onNodeWithText(text).performScrollTo().performClick()
        rule.waitForIdle()
    }

    /**
     * hasSetTextAction keeps the match to editable fields, so a plain text node showing the same
     * label is not picked.
     */
    private fun field(label: String) = rule.onNode(hasSetTextAction() and hasText(label))

    @Test
    fun j30_googleSignInShowsTheAccountAndStartsItsGarage() {
        // Robolectric's SDK 35 has the system Credential Manager service as a binder that never
        // answers; without it (as on any device below API 34) androidx.credentials uses the
        // provider the manifest names: the local Google account stand-in.
        ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, false)
        // Seeds a vehicle owned by the local Google account before signing in. The garage listener
        // started on sign-in then has a document to deliver.
        db.collection("user_vehicles").document("v-profile-1").set(
            UserVehicle(id = "v-profile-1", brand = "Suzuki", model = "Swift", ownerEmail = LocalGoogleIdProvider.LOCAL_ACCOUNT_EMAIL)
        )
        openProfile()
        rule.onNodeWithText(s.googleSignInButton).performClick()
        rule.waitForIdle()

        assertEquals(LocalGoogleIdProvider.LOCAL_ACCOUNT_EMAIL, auth.currentUser?.email)
        rule.onNodeWithText(LocalGoogleIdProvider.LOCAL_ACCOUNT_NAME).assertExists()
        rule.onNodeWithText(LocalGoogleIdProvider.LOCAL_ACCOUNT_EMAIL).assertExists()
        // The button's absence shows the screen switched to its signed-in layout, not just that
        // the auth state changed.
        rule.onNodeWithText(s.googleSignInButton).assertDoesNotExist()
        // The garage listener runs for the account: its vehicle is in the my-cars tab.
        assertEquals(listOf("v-profile-1"), vehicleVm.vehicles.value.map { it.id })
        // The same vehicle must also reach the my-cars tab, labelled as brand then model.
        rule.onNodeWithText(s.myCarsTab()).performClick()
        rule.onNodeWithText("Suzuki Swift").assertExists()
    }

    @Test
    fun j30_withoutAnyProviderTheGoogleErrorIsShownAndCleared() {
        // Neither the system service nor the manifest's provider: androidx.credentials finds no
        // provider, both requests fail, and the view model shows its Google Play Services error.
        ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, false)
        // Removing the service the manifest names leaves androidx.credentials with no provider at
        // all.
        rule.activity.packageManager.let { pm ->
            shadowOf(pm).removeService(android.content.ComponentName(rule.activity, "com.google.android.gms.auth.api.identity.LocalGoogleIdProviderHolder"))
        }
        openProfile()
        rule.onNodeWithText(s.googleSignInButton).performClick()
        rule.waitForIdle()
        // A failed request must leave nobody signed in.
        assertNull(auth.currentUser)
        rule.onNodeWithText("Google Play Services:", substring = true).assertExists()
        // The close control dismisses the error banner, and its text must then be gone from the
        // tree.
        rule.onNodeWithContentDescription(s.close).performClick()
        rule.waitForIdle()
        rule.onNodeWithText("Google Play Services:", substring = true).assertDoesNotExist()
    }

    @Test
    fun j31_emailSignInRejectsAMalformedAddressAndMakesAWorkshopOwnerAWorkshopUser() {
        openProfile()
        // An address with no at sign is refused with the malformed-address text, and no user is
        // created.
        field(s.signInEmailLabel).performTextInput("taller-sin-arroba")
        field(s.signInPasswordLabel).performTextInput("clave")
        clickRow(s.workshopSignInButton)
        rule.onNodeWithText(malformed).assertExists()
        assertNull(auth.currentUser)

        // A Firestore workshop owned by the e-mail: after signing in the user is a workshop user.
        db.collection("mechanics").document("fs-profile-owner").set(
            Mechanic(id = "fs-profile-owner", name = "Taller Lagos del Sur", city = "Puerto Montt", ownerUserId = "duena@lagos.cl")
        )
        // The monthly option is absent before the owner signs in. Its later presence therefore
        // comes from the workshop account.
        rule.onNodeWithText(s.monthly).assertDoesNotExist()
        // Clears the field first because performTextInput appends to whatever text is already
        // there.
        field(s.signInEmailLabel).performTextClearance()
        field(s.signInEmailLabel).performTextInput("duena@lagos.cl")
        clickRow(s.workshopSignInButton)
        // The owner's e-mail matches ownerUserId of the seeded mechanic. That match is what brings
        // up the workshop badge, the monthly option and the workshop's name.
        assertEquals("duena@lagos.cl", auth.currentUser?.email)
        rule.onNodeWithText("duena@lagos.cl").assertExists()
        rule.onNodeWithText(s.workshopAccountBadge).assertExists()
        rule.onNodeWithText(s.monthly).assertExists()
        rule.onNodeWithText("Taller Lagos del Sur").performScrollTo().assertExists()
    }

    @Test
    fun j32_passwordResetReportsSuccessAndTheBlankAddressError() {
        openProfile()
        // With a well-formed address, the reset request reports that the mail was sent.
        field(s.signInEmailLabel).performTextInput("duena@lagos.cl")
        clickRow(s.forgotPasswordButton)
        rule.onNodeWithText(s.resetPasswordSent).assertExists()

        // With the field cleared, the earlier success text must not linger, and the blank address
        // shows the malformed-address text.
        field(s.signInEmailLabel).performTextClearance()
        clickRow(s.forgotPasswordButton)
        rule.onNodeWithText(s.resetPasswordSent).assertDoesNotExist()
        rule.onNodeWithText(malformed).assertExists()
    }

    @Test
    fun j33_signOutFromTheProfileAndFromSettingsEmptiesTheGarage() {
        // This vehicle belongs to the account signed in next, so the garage has exactly one entry
        // before logout.
        db.collection("user_vehicles").document("v-profile-1").set(
            UserVehicle(id = "v-profile-1", brand = "Kia", model = "Rio", ownerEmail = "ana@correo.cl")
        )
        signIn("ana@correo.cl")
        openProfile()
        rule.onNodeWithText("ana@correo.cl").assertExists()
        assertEquals(1, vehicleVm.vehicles.value.size)
        // Logging out from the profile row clears the user, brings back the Google button and
        // empties the garage list.
        clickRow(s.logout)
        assertNull(auth.currentUser)
        rule.onNodeWithText(s.googleSignInButton).assertExists()
        assertTrue(vehicleVm.vehicles.value.isEmpty())

        // The next account's garage gets nothing more of Ana's: a change to her vehicle stays out of it.
        signIn("tomas.vera@correo.cl")
        // Changes the previous owner's vehicle while another account is signed in. The list stays
        // empty only if that owner's vehicle is no longer delivered.
        db.collection("user_vehicles").document("v-profile-1").update("isVerified", true, "verificationStatus", "VERIFIED")
        rule.waitForIdle()
        assertTrue(vehicleVm.vehicles.value.isEmpty())
        // Signs out through auth rather than the UI, so the next sign-in starts with no user.
        auth.signOut()

        // From Settings (opened over the home tab): its logout row.
        signIn("ana@correo.cl")
        // There is no openProfile call here: the profile tab is still the one showing, so the
        // e-mail appears right after sign-in.
        rule.onNodeWithText("ana@correo.cl").assertExists()
        rule.onNodeWithText(s.homeTab).performClick()
        // Settings is reached from the home tab through the control whose content description is
        // the settings title.
        rule.onNodeWithContentDescription(s.settingsTitle).performClick()
        rule.waitForIdle()
        clickRow(s.logout)
        assertNull(auth.currentUser)
        assertTrue(vehicleVm.vehicles.value.isEmpty())
    }

    @Test
    fun j34_deleteTheAccountOnlyAfterConfirming() {
        signIn("borrar@correo.cl")
        openProfile()
        // The first tap only opens the confirmation dialog. Cancelling it keeps the same user
        // signed in.
        clickRow(s.deleteAccountTitle)
        rule.onNodeWithText(s.deleteAccountConfirmTitle).assertExists()
        rule.onNodeWithText(s.cancel).performClick()
        rule.waitForIdle()
        rule.onNodeWithText(s.deleteAccountConfirmTitle).assertDoesNotExist()
        assertEquals("borrar@correo.cl", auth.currentUser?.email)

        clickRow(s.deleteAccountTitle)
        // Only the confirm button in the dialog starts the deletion.
        rule.onNodeWithText(s.deleteAccountConfirmButton).performClick()
        rule.waitForIdle()
        // The user clears after the UI goes idle, so the test waits on auth before checking the
        // toast and the signed-out layout.
        awaitUntil { auth.currentUser == null }
        rule.waitForIdle()
        assertEquals("Cuenta eliminada", ShadowToast.getTextOfLatestToast())
        rule.onNodeWithText(s.googleSignInButton).assertExists()
    }

    @Test
    fun j35_aPickedPhotoIsSavedOnlyAfterAcceptingThePolicyAndCanBeRemoved() {
        signIn("foto@correo.cl")
        // The uid keys both the avatar file name and the preference, so another account's photo
        // cannot collide with this one.
        val uid = auth.currentUser!!.uid
        val avatarFile = File(rule.activity.filesDir, "custom_avatar_$uid.jpg")
        val prefs = rule.activity.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
        // The content resolver returns the five bytes below for this Uri, so no real media is
        // needed.
        val picked = Uri.parse("content://media.example/images/42")
        val bytes = byteArrayOf(1, 2, 3, 4, 5)
        // A fresh stream per open: the dialog's preview reads the image too, on its own thread.
        shadowOf(rule.activity.contentResolver).registerInputStreamSupplier(picked) { ByteArrayInputStream(bytes) }
        openProfile()
        // With no custom photo saved, no node carries the photo description.
        rule.onNodeWithContentDescription(s.profilePhotoDescription).assertDoesNotExist()

        clickRow(s.changeProfilePhotoTitle)
        // Until the policy checkbox is ticked, the accept-policy-first button is shown disabled.
        rule.onNodeWithText(s.acceptPolicyFirstButton).assertIsNotEnabled()
        // The gallery pick: the launcher's GET_CONTENT request is answered with the image.
        rule.onNodeWithText(s.changePhotoButton).performClick()
        rule.waitForIdle()
        // Robolectric records the picker launch instead of showing a picker. The test takes that
        // request and answers it with RESULT_OK and the picked Uri, as a gallery would.
        val request = shadowOf(rule.activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        shadowOf(rule.activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(picked))
        rule.waitForIdle()
        rule.onNodeWithText(s.photoPolicyAcceptCheckbox).performClick()
        rule.onNodeWithText(s.saveProfilePhotoButton).assertIsEnabled().performClick()
        rule.waitForIdle()

        // The saved file holds exactly the picked bytes. The preference stores that file's Uri as
        // a string, and that preference is what the avatar display reads.
        assertArrayEquals(bytes, avatarFile.readBytes())
        assertEquals(Uri.fromFile(avatarFile).toString(), prefs.getString("mechlook_custom_avatar_$uid", null))
        assertEquals("Foto de perfil actualizada correctamente", ShadowToast.getTextOfLatestToast())
        rule.onNodeWithContentDescription(s.profilePhotoDescription).assertExists()

        // Remove: the file and the pref go, and the avatar falls back to the icon.
        clickRow(s.changeProfilePhotoTitle)
        // Removing a photo also needs the policy accepted before the save button applies it.
        rule.onNodeWithText(s.removePhotoButton).performClick()
        rule.onNodeWithText(s.photoPolicyAcceptCheckbox).performClick()
        rule.onNodeWithText(s.saveProfilePhotoButton).performClick()
        rule.waitForIdle()
        // After removal the file is deleted, the key is absent (null, not an empty string), and no
        // node carries the photo description.
        assertFalse(avatarFile.exists())
        assertNull(prefs.getString("mechlook_custom_avatar_$uid", null))
        rule.onNodeWithContentDescription(s.profilePhotoDescription).assertDoesNotExist()
    }

    @Test
    fun j36_aChosenIconIsHighlightedAndStored() {
        signIn("icono@correo.cl")
        openProfile()
        // Six avatar options are expected. Index 2 is the third one.
        val options = rule.onAllNodesWithContentDescription("Avatar")
        assertEquals(6, options.fetchSemanticsNodes().size)
        options[2].performClick()
        rule.waitForIdle()

        val vm = ViewModelProvider(rule.activity)[MainViewModel::class.java]
        // The view model holds the tapped index as a number, not an image.
        assertEquals(2, vm.userProfileIcon.value)
        // Read through the view model's own application: Robolectric may hand an AndroidViewModel
        // the Application of an earlier test in the same JVM (AndroidViewModelFactory keeps it).
        val prefs = vm.getApplication<android.app.Application>().getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
        // The default of -1 makes a missing key fail the check, instead of passing by chance on 0.
        assertEquals(2, prefs.getInt("user_profile_icon", -1))
        // Selection sits on the parent of each avatar image, so the matcher looks for a node that
        // has an Avatar child and is marked selected.
        val selectedOption = hasAnyChild(hasContentDescription("Avatar")) and SemanticsMatcher.expectValue(SemanticsProperties.Selected, true)
        val highlighted = rule.onAllNodes(selectedOption).fetchSemanticsNodes()
        assertEquals(1, highlighted.size)
        assertNotNull(highlighted.single())
        // It is the third option: the one that was tapped.
        val all = rule.onAllNodes(hasAnyChild(hasContentDescription("Avatar"))).fetchSemanticsNodes()
        assertEquals(all[2].id, highlighted.single().id)
        // The next start of the app reads the chosen icon back.
        assertEquals(2, MainViewModel(vm.getApplication()).userProfileIcon.value)
    }
}
