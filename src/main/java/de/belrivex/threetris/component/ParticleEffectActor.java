/*
 * Actor that plays a pooled particle effect at its own position and returns the effect to its pool
 * when the effect completes or the actor is removed. Pools are created lazily, one per effect
 * name, in a static map shared by all instances; each pool is built from an effect loaded through
 * the game's asset manager. Callers start the effect, may call allowCompletion to let continuous
 * emitters end, and can poll isFinished.
 */
package de.belrivex.threetris.component;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.scenes.scene2d.Actor;

import de.belrivex.threetris.ThreeTris;

import java.util.HashMap;
import java.util.Map;

public class ParticleEffectActor extends Actor{


    private final ParticleEffectPool.PooledEffect effect;
    protected boolean finished=false;
    /**
     * Static, so pools outlive individual actors and screens.
     */
    private static final Map<String, ParticleEffectPool> ParticlePools=new HashMap<String, ParticleEffectPool>();

    public ParticleEffectActor(ThreeTris game, String particleName) {
        if(!ParticlePools.containsKey(particleName)) {
            ParticleEffect particleEffect = game.getManager().get("data/" + particleName + ".party", ParticleEffect.class);
            if(particleName.equals("explosion")){
                // Scaled once on the prototype before pooling, so every pooled explosion is drawn
                // at double size.
                particleEffect.scaleEffect(2);
            }
            // Starts with room for 10 effects and keeps at most 50 freed ones.
            ParticlePools.put(particleName, new ParticleEffectPool(particleEffect, 10, 50));
        }
        effect = ParticlePools.get(particleName).obtain();
        effect.reset();
        for(ParticleEmitter e: effect.getEmitters()) {
            e.reset();
        }
    }

    /**
     * Sets the RGB tint of every emitter of the effect to the given color.
     *
     * @param tint
     */
    @Override
    public void setColor(Color tint) {
        for(ParticleEmitter e: effect.getEmitters()) {
            ParticleEmitter.GradientColorValue gradientColorValue = e.getTint();
            // Only RGB is set; this single color entry replaces any gradient, and the actor's own
            // color is left unchanged.
            float[] colors={tint.r, tint.g, tint.b};
            gradientColorValue.setColors(colors);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        effect.draw(batch);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        effect.setPosition(getX(), getY());
        effect.update(delta);
        // Completion removes the actor, which also frees the effect back to its pool.
        if(effect.isComplete()){
            remove();
        }
    }

    public void start() {
        effect.start();
    }

    public void allowCompletion() {
        effect.allowCompletion();
    }

    @Override
    public boolean remove() {
        effect.free();
        finished=true;
        return super.remove();
    }

    public boolean isFinished() {
        return finished;
    }
}
