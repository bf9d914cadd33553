/* Renderer stand-in for tests: a GL20 (and GL10, for the surface callbacks) that draws nothing, reports shader
 * compile, program link and complete framebuffers, and hands out ids. */
package device;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;

public final class FakeGL {

	private FakeGL() {
	}

	public static GL20 create() {
		final AtomicInteger ids = new AtomicInteger(1);
		return (GL20) Proxy.newProxyInstance(FakeGL.class.getClassLoader(), new Class<?>[] {GL20.class, GL10.class},
				(proxy, m, args) -> {
					switch (m.getName()) {
					case "glCreateShader":
					case "glCreateProgram":
					case "glGenTexture":
					case "glGenBuffer":
					case "glGenFramebuffer":
					case "glGenRenderbuffer":
						return ids.getAndIncrement();
					case "glGetShaderiv":
						((IntBuffer) args[2]).put(0, (Integer) args[1] == GL20.GL_COMPILE_STATUS ? 1 : 0);
						return null;
					case "glGetProgramiv":
						((IntBuffer) args[2]).put(0, (Integer) args[1] == GL20.GL_LINK_STATUS ? 1 : 0);
						return null;
					case "glCheckFramebufferStatus":
						return GL20.GL_FRAMEBUFFER_COMPLETE;
					// These give an empty string here, whereas a real GL driver returns its
					// version, vendor and log text.
					case "glGetString":
					case "glGetShaderInfoLog":
					case "glGetProgramInfoLog":
						return "";
					case "hashCode":
						return System.identityHashCode(proxy);
					case "equals":
						return proxy == args[0];
					case "toString":
						return "FakeGL";
					default:
						break;
					}
					// Every other call draws nothing and returns zero, false or null.
					Class<?> r = m.getReturnType();
					if (r == int.class) return 0;
					if (r == boolean.class) return false;
					if (r == float.class) return 0f;
					if (r == long.class) return 0L;
					return null;
				});
	}
}
