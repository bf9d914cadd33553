/* Device stand-in: Robolectric's Android has no EGL, so the GL check of libGDX's AndroidGraphics passes here,
 * and each frame the stand-in draws lasts a fixed FRAME seconds, so that tests step the game's clock. */
package device;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
public class ShadowAndroidGraphics {

	public static final float FRAME = 0.05f;

	@Implementation
	protected boolean checkGL20() {
		return true;
	}

	@Implementation
	protected float getDeltaTime() {
		return FRAME;
	}
}
