package kotlin.collections.jdk8;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The Kotlin helper object's calls reach the platform APIs (Robolectric never loads kotlin.*, so plain JUnit). */
public class KotlinHelperTest {
    @Test
    public void wrappersCallThroughAndRejectNullReceivers() {
        assertTrue(CollectionsJDK8KtExternalSyntheticApiModelOutline0.newResourcesLoader().getProviders().isEmpty());
        assertThrows(NullPointerException.class,
                () -> CollectionsJDK8KtExternalSyntheticApiModelOutline0.setKeyboardNavigationCluster(null, true));
    }
}
