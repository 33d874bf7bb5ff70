/*
 * Drives the contact form under Robolectric. Contact is started from the intent that Welcome's
 * contact card fires. A send without a message must show a refusal toast and leave the feedback
 * list of the stub servers unchanged. A filled send must add exactly one tab-separated record and
 * then clear the message field.
 */
package com.fendavel.famouspanditapp.home;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.fendavel.famouspanditapp.Activities.Activity.Contact;
import com.fendavel.famouspanditapp.R;
import com.fendavel.famouspanditapp.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.StubServers;

/** Job 5: the feedback form opened from Welcome's contact button. */
@RunWith(RobolectricTestRunner.class)
public class ContactTest {

    @Test
    public void emptyMessageIsRefusedAndAFilledFormReachesTheFeedbackStandIn() {
        StubServers servers = TestSupport.servers();
        Contact contact = Robolectric.buildActivity(Contact.class,
                HomeTest.click(HomeTest.welcome(), R.id.contactCard)).setup().get();
        ((EditText) contact.findViewById(R.id.edtContactName)).setText("Asha Rao");
        ((EditText) contact.findViewById(R.id.edtContactEmail)).setText("asha@example.com");
        // The count is taken before any click, so both checks compare against this baseline rather
        // than assume an empty list.
        int before = servers.feedback().size();
        contact.findViewById(R.id.btnContactSend).performClick();
        // Runs the main-thread work the click posted, so the refusal toast exists before it is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals("Please enter your message!", ShadowToast.getTextOfLatestToast());
        // An unchanged size shows that the empty-message path returned before anything was posted.
        assertEquals(before, servers.feedback().size());

        ((EditText) contact.findViewById(R.id.edtContactMessage)).setText("When is a good day to travel?");
        contact.findViewById(R.id.btnContactSend).performClick();
        // The second send completes asynchronously. The test therefore waits for the second toast
        // (the refusal was the first) instead of idling the looper once.
        TestSupport.waitUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Thank you! Your feedback was sent.", ShadowToast.getTextOfLatestToast());
        List<String> feedback = servers.feedback();
        assertEquals(before + 1, feedback.size());
        // The record is read at index before, which is the first entry this send added: with 3
        // earlier entries it sits at index 3. Fields are joined by tabs in the order name, email,
        // message.
        assertEquals("name=Asha Rao\temail=asha@example.com\tmessage=When is a good day to travel?",
                feedback.get(before));
        // After a successful send only the message field is asserted empty.
        assertEquals("", ((EditText) contact.findViewById(R.id.edtContactMessage)).getText().toString());
    }
}
