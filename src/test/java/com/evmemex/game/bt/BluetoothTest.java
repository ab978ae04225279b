/*
 * Plays both sides of the two-player link with Robolectric's Bluetooth shadows: the test stands in
 * for the other device by reading the ints the game writes and feeding answers back. It checks
 * which pad each side's keys land in, that a dropped link falls back to single play, and the
 * toasts for a refused connection and for Bluetooth off.
 */
package com.evmemex.game.bt;

import static com.evmemex.game.Screens.click;
import static com.evmemex.game.Screens.content;
import static com.evmemex.game.Screens.menu;
import static com.evmemex.game.Screens.next;
import static com.evmemex.game.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.widget.ListView;
import android.widget.TextView;

import com.evmemex.doubledr.R;
import com.evmemex.game.GameApplication;
import com.evmemex.game.emulator.EmuActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {
	private final BluetoothDevice peer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");

	@After
	public void single() {
		BTRunIO.runMode = 0;
	}

	private <T extends Activity> T open(int button, Class<T> type) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// Bluetooth must be on, or both screens show a toast and close at once.
		shadowOf(adapter).setEnabled(true);
		shadowOf(peer).setName("Peer");
		shadowOf(adapter).setBondedDevices(Set.of(peer));
		click(menu(1), R.id.MenuBT);
		// The Bluetooth menu item opens a popup that holds the host and join buttons.
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), button);
		return next(type);
	}

	private static ListView list(Activity client) {
		return (ListView) content(client);
	}

	/**
	 * Plays two frames as the other device, answering each pad the game sends with peerPad; answers
	 * the game's pad of the second frame, whose pads the core holds once the third is sent.
	 */
	private static int exchange(BluetoothSocket socket, int peerPad) throws IOException {
		// The sink holds what the game wrote, and the feeder holds what the game will read.
		DataInputStream fromGame = new DataInputStream(shadowOf(socket).getOutputStreamSink());
		DataOutputStream toGame = new DataOutputStream(shadowOf(socket).getInputStreamFeeder());
		// This send may come from a frame that began before the test set its keys, so its value is
		// discarded.
		fromGame.readInt();
		toGame.writeInt(peerPad);
		int own = fromGame.readInt();
		toGame.writeInt(peerPad);
		fromGame.readInt();
		return own;
	}

	@Test
	public void hostWaitsThenPlaysAsPadOneUntilTheLinkIsLost() throws Exception {
		ServerSocketActivity server = open(R.id.BTServer, ServerSocketActivity.class);
		assertEquals("等待另一位玩家加入…", ((TextView) content(server)).getText().toString());
		// Simulates the peer connecting, which ends the blocked accept.
		BluetoothSocket socket = shadowOf(server.serverSocket).deviceConnected(peer);
		// play finishes the screen through a main-looper post, which waitFor runs.
		waitFor(server::isFinishing);
		assertEquals(1, BTRunIO.runMode);
		next(EmuActivity.class);
		EmuActivity.setKeyState(1 << 9);
		assertEquals(1 << 9, exchange(socket, 8));
		// As host, the game's own 1 << 9 is in pads[0] and the peer's 8 is in pads[1].
		assertEquals(1 << 9, GameApplication.emulator.core.pads[0]);
		assertEquals(8, GameApplication.emulator.core.pads[1]);

		// Closing the game's input makes its blocked readInt fail, so exchange resets runMode to
		// 0.
		shadowOf(socket).getInputStreamFeeder().close();
		waitFor(() -> BTRunIO.runMode == 0);
	}

	@Test
	public void guestJoinsAPairedDeviceAndPlaysAsPadTwo() throws Exception {
		ClientSocketActivity client = open(R.id.BTClient, ClientSocketActivity.class);
		assertEquals("Peer", list(client).getAdapter().getItem(0));
		list(client).performItemClick(null, 0, 0);
		waitFor(client::isFinishing);
		assertEquals(2, BTRunIO.runMode);
		next(EmuActivity.class);
		EmuActivity.setKeyState(1 << 6);
		// Reaches the game's link through the peer device's socket for the service UUID.
		assertEquals(1 << 6, exchange(peer.createRfcommSocketToServiceRecord(BTRunIO.SERVICE_UUID), 5));
		// As guest, the sides swap: the peer's 5 is pads[0] and the game's own 1 << 6 is pads[1].
		assertEquals(5, GameApplication.emulator.core.pads[0]);
		assertEquals(1 << 6, GameApplication.emulator.core.pads[1]);
	}

	@Test
	public void bluetoothOffOrAFailedConnectionShowsAToast() throws Exception {
		ClientSocketActivity client = open(R.id.BTClient, ClientSocketActivity.class);
		peer.createRfcommSocketToServiceRecord(BTRunIO.SERVICE_UUID).close(); // the other device refuses
		list(client).performItemClick(null, 0, 0);
		// The guest's failure passes leave as false, so the list stays open and runMode stays 0.
		waitFor(() -> "连接失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(client.isFinishing());
		assertEquals(0, BTRunIO.runMode);

		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		// Built directly: with Bluetooth off, onCreate returns before listening, so serverSocket
		// stays null.
		ServerSocketActivity server = Robolectric.buildActivity(ServerSocketActivity.class).setup().get();
		assertEquals("蓝牙不可用，请先打开蓝牙", ShadowToast.getTextOfLatestToast());
		assertTrue(server.isFinishing());
	}
}
