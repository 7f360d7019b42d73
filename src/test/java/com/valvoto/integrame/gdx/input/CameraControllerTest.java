package com.valvoto.integrame.gdx.input;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.valvoto.integrame.AppTestCase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CameraControllerTest extends AppTestCase {

    @Test
    public void clampsTheViewInsideTheGridAndAboveTheKeyboard() {
        play();
        CameraController controller = new CameraController(new Stage(1280, 800, false));
        // 6 columns and 5 rows: the grid is 1112 by 960, so the widest view is 1112/1280 = 0.86875.
        controller.setBounds(0, 1112, 0, 960);
        controller.zoomOutMax();
        assertEquals(0.86875f, controller.getCamera().zoom, 0.0001f);

        Vector2 low = controller.getClamped(-1000, -1000).cpy();
        assertEquals(556, low.x, 0.01f);
        assertEquals(347.5f, low.y, 0.01f);
        assertEquals(612.5f, controller.getClamped(3000, 3000).y, 0.01f);

        // The keyboard lets the view go lower by its height, so the last rows show above it.
        controller.setKeyboardHeight(529.5f);
        assertEquals(347.5f - 529.5f * 0.86875f, controller.getClamped(-1000, -1000).y, 0.01f);
        assertEquals(612.5f, controller.getClamped(3000, 3000).y, 0.01f);
    }

    @Test
    public void aViewWiderThanTheGridIsHeldBetweenItsCrossedLimits() {
        play();
        CameraController controller = new CameraController(new Stage(1280, 800, false));
        controller.setBounds(0, 500, 0, 300);
        controller.zoomOutMax();
        // 300/800 = 0.375: the view is 480 wide, wider than the grid would allow from each side.
        assertEquals(240, controller.getClamped(0, 0).x, 0.01f);
        assertEquals(260, controller.getClamped(1000, 0).x, 0.01f);
        assertEquals(150, controller.getClamped(0, 1000).y, 0.01f);
    }
}
