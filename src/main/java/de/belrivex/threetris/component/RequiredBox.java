/*
 * Box showing how many stones of one color, or of any color, are still needed to finish the level.
 * Index 0 shows the any-color icon; other indexes show that color's stone image. setReq sets a
 * fixed number, but on a PlayScreen act overwrites it every frame with the level's requirement
 * minus the collected count for that index, clamped at zero.
 */
package de.belrivex.threetris.component;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import de.belrivex.threetris.screens.PlayScreen;
import de.belrivex.threetris.screens.StagedScreen;

public class RequiredBox extends Group{

    protected int req;
    private final StagedScreen screen;
    /**
     * Color index; 0 stands for any color.
     */
    private final int col;
    private final Image scoreBack;
    private final Label scoreLabel;

    public RequiredBox(StagedScreen context, int i) {
        screen=context;

        setWidth(200);
        col=i;
        setHeight(100);

        scoreBack =new Image(context.getGame().selector);
        scoreBack.setColor(.1f,.1f,.1f,.8f);
        scoreBack.setWidth(200);
        scoreBack.setHeight(100);

        addActor(scoreBack);

        scoreLabel =new Label("",context.getGame().menuStyle);
        scoreLabel.setPosition(90, 50);

        addActor(scoreLabel);

        // Index 0 uses the anycolor texture; positive indexes take their stone image from
        // visstone.
        if (i > 0) {
            Image image = new Image(context.getGame().visstone.get(i));
            image.setPosition(5,25);
            addActor(image);
        }else{
            Image image = new Image(context.getGame().tr("anycolor"));
            image.setPosition(5,25);
            addActor(image);

        }
    }

    /**
     * Outside a PlayScreen this value stays on the label; on a PlayScreen, act replaces it on the
     * next frame.
     */
    public void setReq(int req) {
        this.req=req;

        scoreLabel.setText(Integer.toString(req));
    }

    @Override
    public void act(float delta) {
        super.act(delta);


        if(screen instanceof PlayScreen){
            PlayScreen subContext = (PlayScreen)screen;

            if(col>0) {
                // Collected count for this color, which the switch turns into the remaining count.
                int i = subContext.collected.get(col);

                switch (col) {
                    case 1:
                        i = screen.getGame().getLevel().required1 - i;
                        break;
                    case 2:
                        i = screen.getGame().getLevel().required2 - i;
                        break;
                    case 3:
                        i = screen.getGame().getLevel().required3 - i;
                        break;
                    case 4:
                        i = screen.getGame().getLevel().required4 - i;
                        break;
                    case 5:
                        i = screen.getGame().getLevel().required5 - i;
                        break;
                    case 6:
                        i = screen.getGame().getLevel().required6 - i;
                        break;
                    case 7:
                        i = screen.getGame().getLevel().required7 - i;
                        break;
                    case 8:
                        i = screen.getGame().getLevel().required8 - i;
                        break;
                }

                // Clamped so that surplus stones show 0: required 10 and collected 12 gives -2,
                // which is shown as 0.
                scoreLabel.setText(
                        Integer.toString(Math.max(i,0)));
            }else{
                // The any-color requirement is compared with the count at index 0 of collected.
                int i= screen.getGame().getLevel().required0
                        -subContext.collected.get(0);

                scoreLabel.setText(
                        Integer.toString(Math.max(i,0)));
            }
        }
    }
}
