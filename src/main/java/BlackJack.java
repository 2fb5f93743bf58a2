import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class BlackJack extends MIDlet implements CommandListener {

    //the player's balance
    static int sum;
    Display display;
    List mainList;
    private BlackJackCanvas canvas;

    public void startApp() {
        //startApp runs again after a pause: make the menu and the canvas once
        if (display != null) {
            return;
        }
        display = Display.getDisplay(this);
        loadBalance();
        canvas = new BlackJackCanvas(this);

        mainList = new List("BlackJack", List.IMPLICIT);
        mainList.append("Play", null);
        mainList.append("Sound: ON", null);
        mainList.append("Exit", null);
        mainList.setCommandListener(this);
        display.setCurrent(mainList);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    //MAIN MENU
    public void commandAction(Command c, Displayable d) {
        // Acts on the highlighted item, whatever command came in.
        switch (mainList.getSelectedIndex()) {
        //PLAY
        case 0:
            // The canvas starts from the current balance at each Play.
            canvas.init(sum);
            display.setCurrent(canvas);
            break;
        //SOUND ON/OFF
        case 1:
            canvas.sound = !canvas.sound;
            mainList.set(1, canvas.sound ? "Sound: ON" : "Sound: OFF", null);
            break;
        //EXIT
        case 2:
            destroyApp(true);
            notifyDestroyed();
            break;
        }
    }

    //the balance as the 3 bytes of record 1
    static byte[] calcScore(int sum) {
        // Keeps 24 bits, high byte first: 1000 (0x0003E8) gives 0, 3, -24. Values outside
        // -8388608..8388607 lose their top bits.
        return new byte[] { (byte) (sum >> 16), (byte) (sum >> 8), (byte) sum };
    }

    private void loadBalance() {
        //read the balance from the record store

        try {

            RecordStore rs = RecordStore.openRecordStore("BJBalance", true);

            //first run: start with 1000
            if (rs.getNumRecords() == 0) {
                rs.addRecord(calcScore(1000), 0, 3);
            }
            // The first record added gets ID 1. A balance of -20 is stored as -1, -1, -20 and
            // reads back as -20.
            byte[] record = rs.getRecord(1);
            //the first byte keeps the sign
            sum = (record[0] << 16) | ((record[1] & 0xFF) << 8) | (record[2] & 0xFF);
            rs.closeRecordStore();

        } catch (RecordStoreException e) {
            // On failure sum keeps its earlier value, 0 if it was never loaded.
            e.printStackTrace();
        }
    }
}
