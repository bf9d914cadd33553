/*
 * Draws a four-way direction pad as a 400 by 400 group: a scaled picture plus four invisible child
 * groups, one per direction, that tile the square as triangles meeting at the centre (200, 200).
 * Each child's hit test and its listener use the same triangle, so a point belongs to exactly one
 * direction except on shared edges. Touching, releasing, entering and leaving a triangle call
 * setDirection. setDirection stores the current direction in the field read by getDirection, swaps
 * the picture to match, and raises the public pressed flag.
 */
package de.belrivex.threetris.component;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import de.belrivex.threetris.ThreeTris;

public class Dpad extends Group {
    /**
     * Direction codes; 0 means no direction. Any other value also shows the neutral picture in
     * setDirection.
     */
    public static int LEFT = 1;
    public static int RIGHT = 2;
    public static int UP = 3;
    public static int DOWN = 4;
    private final ThreeTris game;
    private final Image image;
    private final Group left;
    private final Group right;
    private final Group up;
    private final Group down;
    /**
     * Current direction code, shared by all four listeners; each listener only clears it when it
     * still holds its own code.
     */
    private int direction;
    /**
     * Set to true by every setDirection call, including a release to 0; it is never cleared here.
     */
    public boolean pressed;

    public Dpad(ThreeTris game) {
        // The pad itself is never a hit target, so touches reach only the four direction groups.
        setTouchable(Touchable.childrenOnly);
        this.game = game;

        setWidth(400);
        setHeight(400);
        image = new Image(game.tr("Switch_Dpad"));
        image.setScale(3);
        image.setPosition(50, 50);

        addActor(image);

        // each direction group only reacts to points inside its listener's triangle
        left = new Group() {
            // Same hit test for all four groups: the point, already in this group's local
            // coordinates, must lie inside the triangle of the group's first listener. Later-added
            // groups are tested first, so up and down, whose rectangles overlap left and right,
            // return null outside their triangles and let the touch fall through to the sibling
            // beneath.
            @Override
            public Actor hit(float x, float y, boolean touchable) {
                // Keeps the standard rule that a disabled actor is skipped when only touchable
                // actors are wanted.
                if (touchable && this.getTouchable() == Touchable.disabled) return null;
                // Precondition: the first listener must be a TrInputListener; the cast fails for
                // any other listener type.
                TrInputListener listener = (TrInputListener) this.getListeners().get(0);
                return listener.getTriangle().pointIn(listener.v.set(x, y)) ? this : null;
            }};
        left.setX(0);
        left.setY(0);
        left.setWidth(200);
        left.setHeight(400);
        left.setTouchable(Touchable.enabled);
        left.addListener(new TrInputListener() {
            // Left half triangle with corners (0,0), (0,400) and the pad centre (200,200); for
            // example a touch at (50,200) lies inside it.
            Triangle t = new Triangle(0, 0, 0, 400, 200, 200);

            @Override
            public Triangle getTriangle() {
                return t;
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Claims the touch only inside the triangle; returning true is what makes this
                // listener receive the matching touchUp.
                if (t.pointIn(v.set(x, y))) {
                    setDirection(LEFT);
                    return true;
                }
                return false;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // A release outside the triangle is left to exit; the direction check keeps
                // another direction's state from being cleared.
                if (t.pointIn(v.set(x, y)) && direction == LEFT) setDirection(0);
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                // Lets a finger or mouse that slides in from a neighbouring triangle take over the
                // direction without a new touchDown.
                if (t.pointIn(v.set(x, y))) setDirection(LEFT);
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                // Leaving the group clears only this direction, so a direction already set by
                // another group stays.
                if (direction == LEFT) setDirection(0);
            }
        });
        // Children are added left, right, up, down, and that order decides which group is
        // hit-tested first.
        addActor(left);

        right = new Group() {
            @Override
            public Actor hit(float x, float y, boolean touchable) {
                if (touchable && this.getTouchable() == Touchable.disabled) return null;
                TrInputListener listener = (TrInputListener) this.getListeners().get(0);
                return listener.getTriangle().pointIn(listener.v.set(x, y)) ? this : null;
            }};
        right.setY(0);
        right.setX(200);
        right.setWidth(200);
        right.setHeight(400);
        right.setTouchable(Touchable.enabled);
        right.addListener(new TrInputListener() {
            // Local coordinates of a group placed at x = 200, so the apex (0,200) is the pad
            // centre and the base is the pad's right edge.
            Triangle t = new Triangle(0, 200, 200, 400, 200, 0);

            @Override
            public Triangle getTriangle() {
                return t;
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (t.pointIn(v.set(x, y))) {
                    setDirection(RIGHT);
                    return true;
                } else if (ThreeTris.doDebug) {
                    Gdx.app.log(ThreeTris.TAG, "xy:" + x + "/" + y + " - " + t);
                }
                return false;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (t.pointIn(v.set(x, y)) && direction == RIGHT) setDirection(0);
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (t.pointIn(v.set(x, y))) setDirection(RIGHT);
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                if (direction == RIGHT) setDirection(0);
            }
        });
        addActor(right);

        up = new Group() {
            @Override
            public Actor hit(float x, float y, boolean touchable) {
                if (touchable && this.getTouchable() == Touchable.disabled) return null;
                TrInputListener listener = (TrInputListener) this.getListeners().get(0);
                return listener.getTriangle().pointIn(listener.v.set(x, y)) ? this : null;
            }};
        up.setY(200);
        up.setX(0);
        up.setWidth(400);
        up.setHeight(200);
        up.setTouchable(Touchable.enabled);
        up.addListener(new TrInputListener() {
            // Group sits at y = 200, so local (200,0) is the pad centre and the base runs along
            // the pad's top edge at parent y = 400.
            Triangle t = new Triangle(0, 200, 400, 200, 200, 0);

            @Override
            public Triangle getTriangle() {
                return t;
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (t.pointIn(v.set(x, y))) {
                    setDirection(UP);
                    return true;
                } else if (ThreeTris.doDebug) {
                    Gdx.app.log(ThreeTris.TAG, "up xy:" + x + "/" + y + " - " + t);
                }
                return false;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (t.pointIn(v.set(x, y)) && direction == UP) setDirection(0);
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (t.pointIn(v.set(x, y))) setDirection(UP);
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                if (direction == UP) setDirection(0);
            }
        });
        addActor(up);

        down = new Group() {
            @Override
            public Actor hit(float x, float y, boolean touchable) {
                if (touchable && this.getTouchable() == Touchable.disabled) return null;
                TrInputListener listener = (TrInputListener) this.getListeners().get(0);
                return listener.getTriangle().pointIn(listener.v.set(x, y)) ? this : null;
            }};
        down.setY(0);
        down.setX(0);
        down.setWidth(400);
        down.setHeight(200);
        down.setTouchable(Touchable.enabled);
        down.addListener(new TrInputListener() {
            // Bottom triangle: base along the pad's bottom edge, apex at the centre (200,200).
            Triangle t = new Triangle(0, 0, 200, 200, 400, 0);

            @Override
            public Triangle getTriangle() {
                return t;
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (t.pointIn(v.set(x, y))) {
                    setDirection(DOWN);
                    return true;
                }
                return false;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (t.pointIn(v.set(x, y)) && direction == DOWN) setDirection(0);
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (t.pointIn(v.set(x, y))) setDirection(DOWN);
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                if (direction == DOWN) setDirection(0);
            }
        });
        addActor(down);
    }

    /**
     * Maps the code to a picture: 1 to 4 pick the matching highlighted region, anything else,
     * including 0, shows the neutral one; a new drawable is built on every call.
     */
    public void setDirection(int direction) {
        this.direction = direction;
        if (this.direction == LEFT) {
            image.setDrawable(new TextureRegionDrawable(game.tr("Switch_Dpad_Left")));
        } else if (this.direction == RIGHT) {
            image.setDrawable(new TextureRegionDrawable(game.tr("Switch_Dpad_Right")));
        } else if (this.direction == UP) {
            image.setDrawable(new TextureRegionDrawable(game.tr("Switch_Dpad_Up")));
        } else if (this.direction == DOWN) {
            image.setDrawable(new TextureRegionDrawable(game.tr("Switch_Dpad_Down")));
        } else {
            image.setDrawable(new TextureRegionDrawable(game.tr("Switch_Dpad")));
        }
        pressed = true;
    }

    public int getDirection() {
        return direction;
    }

}
