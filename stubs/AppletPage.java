/*
 * Stand-in for the browser page that hosts the header applet. No browser with a Java plug-in can
 * be had, so this plain program plays the page, and no more: it hands the <param> values to the
 * applet, shows it in a window, and runs each line of standard input as one call of the page's
 * scripts, printing what the method returns.
 *
 *   java -cp "target/classes:target/lib/*" stubs/AppletPage.java bribevik.gui.HeaderBribevikApplet "cell count=44"
 *   then lines such as: nextWeek | previousMonth | setReference 14/07/27 | hideWeekEnd | resize true
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class AppletPage {
	private static Applet _applet;
	private static JFrame _frame;

	public static void main(String[] pArgs) throws Exception {
		Map<String, String> lParameters = new HashMap<>();
		for (int lI = 1; lI < pArgs.length; lI++) {
			int lEquals = pArgs[lI].indexOf('=');
			lParameters.put(pArgs[lI].substring(0, lEquals), pArgs[lI].substring(lEquals + 1));
		}
		SwingUtilities.invokeAndWait(() -> {
			try {
				_applet = (Applet)Class.forName(pArgs[0]).getDeclaredConstructor().newInstance();
			}
			catch (ReflectiveOperationException lException) {
				throw new IllegalArgumentException(pArgs[0], lException);
			}
			_applet.setStub(new PageStub(lParameters));
			_applet.init();
			_applet.start();
			_frame = new JFrame(pArgs[0]);
			_frame.add(_applet);
			_frame.pack();
			_frame.setVisible(true);
		});

		BufferedReader lInput = new BufferedReader(new InputStreamReader(System.in));
		for (String lLine; (lLine = lInput.readLine()) != null; ) {
			String[] lCall = lLine.trim().split("\\s+", 2);
			if (lCall[0].isEmpty()) {
				continue;
			}
			Method lMethod = _find(lCall[0], lCall.length - 1);
			if (lMethod == null) {
				System.out.println("no such call: " + lLine.trim());
				continue;
			}
			Object[] lArguments = lCall.length == 1 ? new Object[0] : new Object[] { _convert(lCall[1], lMethod.getParameterTypes()[0]) };
			Object[] lResult = new Object[1];
			SwingUtilities.invokeAndWait(() -> {
				try {
					lResult[0] = lMethod.invoke(_applet, lArguments);
				}
				catch (ReflectiveOperationException lException) {
					lResult[0] = "error: " + lException.getCause();
				}
			});
			if (lMethod.getReturnType() != void.class) {
				System.out.println(lResult[0]);
			}
		}
		SwingUtilities.invokeAndWait(() -> {
			_frame.dispose();
			_applet.stop();
			_applet.destroy();
		});
	}

	private static Method _find(String pName, int pArgumentCount) {
		for (Method lMethod : _applet.getClass().getMethods()) {
			if (lMethod.getName().equals(pName) && lMethod.getParameterCount() == pArgumentCount) {
				return lMethod;
			}
		}
		return null;
	}

	private static Object _convert(String pValue, Class<?> pType) {
		if (pType == boolean.class) {
			return Boolean.valueOf(pValue);
		}
		if (pType == int.class) {
			return Integer.valueOf(pValue);
		}
		return pValue;
	}

	/**
	 * What the page gives the applet: its <param> values; a name not given answers null.
	 */
	private static class PageStub implements AppletStub {
		private final Map<String, String> _parameters;

		PageStub(Map<String, String> pParameters) {
			_parameters = pParameters;
		}

		public String getParameter(String pName) {
			return _parameters.get(pName);
		}

		public boolean isActive() {
			return true;
		}

		/**
		 * Both bases are null here, whereas a browser gives the page's URL and the applet code's
		 * URL.
		 */
		public URL getDocumentBase() {
			return null;
		}

		public URL getCodeBase() {
			return null;
		}

		/**
		 * There is no AppletContext here: a browser supplies one for showDocument, status text and
		 * finding other applets.
		 */
		public AppletContext getAppletContext() {
			return null;
		}

		/**
		 * Resize requests from the applet are dropped, unlike a browser, which may resize the
		 * applet's area on the page.
		 */
		public void appletResize(int pWidth, int pHeight) {
		}
	}
}
