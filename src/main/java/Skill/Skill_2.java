/*
 * Turns a skill enum into a concrete skill whose effect is a logged "Heal" FX played on each
 * target. onStart rewinds the iteration index. Each consumeIteration then applies the next
 * iteration entry, enlarges the FX by 20% and moves the index on, so each run must begin with
 * onStart.
 */
package Skill;

import Enum.SkillEnum;

import com.jme3.bullet.collision.PhysicsCollisionEvent;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;

import java.util.Observable;
import java.util.logging.Level;

public class Skill_2 extends AbstractSkill {

    /**
     * Only the skill enum is taken from the given skill.
     */
    public Skill_2(AbstractSkill s) {
        this(s.getSkillEnum());
    }

    public Skill_2(SkillEnum skillEnum) {
        super(skillEnum);

        if (skillEnum.equals(SkillEnum.Defense)) {
            // not an active skill
            setActionLocker(false);
        }
    }

    @Override
    public void apply(AdvancedSkillManager asm, Spatial target, IterationSettings iteration) {

        tl("apply() : " + iteration + " on " + target.getName(), Level.INFO);

        asm.getWorldManager().runSafeFX("Heal", target.getParent(), target.getWorldTranslation());
    }

    @Override
    public void buildFX(Node caster) {
        this.caster = caster;

    }

    @Override
    public boolean consumeIteration(AdvancedSkillManager asm, Spatial fx, Spatial target) {

        if (iteration != null && !iteration.isEmpty()) {
            IterationSettings it = iteration.get(iterationIndex);
            apply(asm, target, it);
            // Scaling compounds, so after three iterations the FX is 1.2^3, about 1.73 times its
            // starting size.
            fx.scale(1.2f);
            iterationIndex++;
            return true;

        }
        return false;
    }

    @Override
    public Node getControlledModel() {
        return controlledModel;
    }

    public void update(Observable o, Object arg) {

    }

    @Override
    public void onStart() {
        iterationIndex = 0;

    }

    @Override
    public void onImpact(Spatial target, PhysicsCollisionEvent event) {

    }

    @Override
    public void onEnd() {
        //nothing here
    }
}
