import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

public class Sounds {

    //a short click for each card
    public void playfirstSound() {
        playTone(84, 40);
    }

    //a low tone: the dealer wins
    public void playsecondSound() {
        playTone(45, 400);
    }

    //a high tone: the player wins
    public void playthirdSound() {
        playTone(79, 400);
    }

    //a tone between: a push
    public void playfourthSound() {
        playTone(62, 400);
    }

    private void playTone(int note, int duration) {
        try {
            // The note is a MIDI number (60 is middle C), the duration is in milliseconds, and
            // volume 100 is the loudest.
            Manager.playTone(note, duration, 100);
        } catch (MediaException e) {
            //the tone is skipped, the game goes on
        }
    }
}
