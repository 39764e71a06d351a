/*
 * Base class for timed effects placed on a GameCharacter: it checks whether an effect may land,
 * applies it, shows and removes its visuals, and ends it. use() runs immunity and resistance
 * checks against the target and then calls the subclass's apply(). fade() runs fadeAction(),
 * removes visuals on a client, tells listeners, unhooks every listener and may add a matching
 * IMMUNE_ effect. Visuals are built by applyGraphicalEffect(); removeGraphicalEffect() first stops
 * the particles and then schedules killGraphicalEffect() to detach the model and any point light.
 * Scene-graph changes are queued on Storage.app. Each effect has its own ListenerLink, and
 * listenEvent() forwards only events whose name matches eventInteractionEnum.
 */
package Effect;

import CustomListener.AbstractListenerEvent;
import CustomListener.CustomStateEvent;
import CustomListener.ListenerLink;

import Entity.GameCharacter;

import Enum.EffectDefinitionEnum;
import Enum.InteractionEnum;
import Enum.PowerEnum;

import FX.EmitterControlFX;

import Interaction.Interaction_2;

import Logger.LoggerManager;
import Logger.LoggerUser;

import Main.Storage;

import Manager.GameManager;
import Manager.WorldManager;

import Tools.Tools_2;

import com.jme3.effect.ParticleEmitter;
import com.jme3.light.PointLight;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;

import java.util.HashMap;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

public abstract class AbstractEffect implements LoggerUser, Cloneable, ListenerLink.ListenerLinkUser, ListenerLink.ListenerInterface {

    /**
     * Counter shared by every effect. The constructors and clone() each take its current value as
     * the new id and then increment it, giving ids 0, 1, 2 and so on until resetInstanceId() sets
     * it back to 0.
     */
    protected static int nbInstance;
    protected long duration;
    protected EffectDefinitionEnum effectDefinition = EffectDefinitionEnum.NULL;
    protected String j3oBuffEffect;
    protected String effectToString;
    protected GameCharacter caster;
    protected GameCharacter owner;
    protected float power;
    protected String name;
    protected int id;
    /**
     * Stays -1 unless a parent skill is set. The copy constructor does not carry it over, but
     * clone() does.
     */
    protected int parentSkillId = -1;
    /**
     * Name of the listener event this effect reacts to in listenEvent(); when it is null, no event
     * reaches reactToEvent().
     */
    protected InteractionEnum eventInteractionEnum;
    protected InteractionEnum reverseEventInteractionEnum;
    protected ListenerLink listenerLink;
    /**
     * EVENT_APPLY and EVENT_FADE are the two integer values carried by the EFFECT_FADE_INFO state
     * built in fireFadeEvent().
     */
    protected static final int EVENT_FADE = 2;
    protected static final int EVENT_APPLY = 1;
    /**
     * One state object is reused for every time-left event; clone() gives each copy its own so
     * that copies do not overwrite each other's state.
     */
    private CustomStateEvent<Float> timeLeftState = new CustomStateEvent<Float>();

    /**
     * The log text and the effect material are copied from the definition at construction, and
     * each instance gets a new ListenerLink with no listeners.
     */
    public AbstractEffect(GameCharacter owner,
            String name,
            long duration,
            EffectDefinitionEnum effectDefinition, float power,
            InteractionEnum eventInteractionEnum,
            InteractionEnum reverseEventInteractionEnum) {
        this.duration = duration;
        this.owner = owner;
        this.name = name;
        this.effectDefinition = effectDefinition;
        this.effectToString = effectDefinition.getLogEffect();
        this.j3oBuffEffect = effectDefinition.getEffectMaterial();
        this.id = nbInstance++;
        this.power = power;
        this.eventInteractionEnum = eventInteractionEnum;
        this.reverseEventInteractionEnum = reverseEventInteractionEnum;

        iniListenerLink();

    }

    public AbstractEffect(GameCharacter owner,
            String name,
            long duration,
            EffectDefinitionEnum effectDefinition) {
        this(owner, name, duration, effectDefinition, PowerEnum.NONE.getPower(), null, null);
    }

    public AbstractEffect(GameCharacter owner,
            String name,
            long duration,
            String effectDefinition) {
        // EffectDefinitionEnum.valueOf throws IllegalArgumentException when the string does not
        // exactly match a constant name.
        this(owner, name, duration, EffectDefinitionEnum.valueOf(effectDefinition), PowerEnum.NONE.getPower(), null, null);
    }

    /**
     * Copies the owner, name, duration, definition, power and both event enums, but takes a new id
     * and a new listener link; caster stays null and parentSkillId stays -1.
     */
    public AbstractEffect(AbstractEffect effect) {
        this(effect.getOwner(), effect.getName(), effect.getDuration(), effect.getEffectDefinition(), effect.getPower(), effect.getEventInteractionEnum(), effect.getReverseEventInteractionEnum());
    }

    public static void resetInstanceId() {
        nbInstance = 0;
    }

    @Override
    public <T> void listenEvent(AbstractListenerEvent<T> event) {
        // The match ignores case. With eventInteractionEnum set to I_CC, an event named "i_cc"
        // reaches reactToEvent(), while any other name is dropped.
        if (eventInteractionEnum != null) {
            if (event.getName().equalsIgnoreCase(eventInteractionEnum.name())) {
                reactToEvent(event);
            }
        }
    }

    /**
     * Empty by default; subclasses override it to act on events that passed the name filter in
     * listenEvent().
     */
    @Override
    public <T> void reactToEvent(AbstractListenerEvent<T> event) {
    }

    public void fireFadeEvent() {
        // The named fade state is only built when not running as a client and when the effect is
        // not COOLDOWN or GLOBAL_COOLDOWN; otherwise null is passed to the listener link.
        if (!GameManager.isClient && !effectDefinition.equals(EffectDefinitionEnum.COOLDOWN) && !effectDefinition.equals(EffectDefinitionEnum.GLOBAL_COOLDOWN)) {
            CustomStateEvent<Integer> state = new CustomStateEvent<Integer>();
            state.set(this, EVENT_APPLY, EVENT_FADE, null, null);
            state.setName("EFFECT_FADE_INFO");
            fireEvent(state);
        } else {
            fireEvent(null);
        }
    }

    public <T> void fireTimeEvent(float timeLeft) {
        // Because the same object is refilled on each call, a listener that keeps it sees its time
        // value replaced by the next call.
        timeLeftState.set(this, null, null, timeLeft, null);
        timeLeftState.setName("EFFECT_TIMELEFT_INFO");
        listenerLink.fireListenerEvent(timeLeftState);
    }

    public <T> void fireEvent(AbstractListenerEvent<T> event) {
        listenerLink.fireListenerEvent(event);
    }

    /**
     * Declared final so subclasses cannot change what the constructor calls here; clone() also
     * calls it so a copy does not share listeners with the original.
     */
    public final void iniListenerLink() {
        listenerLink = new ListenerLink();
    }

    @Override
    public void removeListener(ListenerLink.ListenerInterface listener) {
        listenerLink.removeListener(listener);
    }

    @Override
    public void addListener(ListenerLink.ListenerInterface listener) {
        listenerLink.addListener(listener);
    }

    public abstract boolean apply();

    public String printMe(Object... param) {
        return name;
    }

    public abstract void fadeAction();

    /**
     * Empty hook. The no-argument form passes null for both the user and the map, so overrides
     * have to accept null.
     */
    public void consummeIteration(GameCharacter user, HashMap<String, Integer> param) {
    }

    public void consummeIteration() {
        consummeIteration(null, null);
    }

    public void interruptAction() {
    }

    /**
     * Returns the text before the first underscore, or the whole name if there is none. For
     * example "Fire_2" gives "Fire", "a_b_c" gives "a", and "_x" gives an empty string.
     */
    public String getSkillName() {
        String j3oFXname;
        if (name.contains("_")) {
            j3oFXname = name.split("_")[0];
        } else {
            j3oFXname = name;
        }
        return j3oFXname;
    }

    /**
     * Holds the target's lock while choosing the node. Mark effects always use the mark node,
     * which is emptied first. Other effects go to the top node if the name is in topEffectList,
     * the ground node if it is in groundEffectList, and otherwise the center node.
     */
    public void applyGraphicalEffect(final GameCharacter target, final String j3oEffectName) {
        synchronized (target) {
            if (j3oEffectName != null) {
                try {
                    final Node n;
                    //NODE IS CLEAN ONLY HERE
                    if (this instanceof MarkEffect) {
                        n = target.getMarkNode();
                        n.detachAllChildren();
                    } else {
                        if (GameManager.topEffectList.contains(getName())) {
                            n = target.getEffectNode();
                        } else if (GameManager.groundEffectList.contains(getName())) {
                            n = target.getGroundEffectNode();
                        } else {
                            n = target.getCenterEffectNode();
                        }
                    }
                    //ajout des effets
                    Storage.app.enqueue(new Callable() {
                        @Override
                        public Object call() throws Exception {
                            try {
                                // Runs later on the application thread. The loaded model is cloned
                                // and named name + "_FX", which is the name that
                                // removeGraphicalEffect() and killGraphicalEffect() look up. Its
                                // LIGHT user data equals the name given to the point light below.
                                Spatial j3oInstance = Storage.app.getAssetManager().loadModel("Models/FX/Effect/" + j3oEffectName + ".j3o").clone();
                                j3oInstance.setName(name + "_FX");
                                j3oInstance.setUserData("LIGHT", "LIGHT_EFFECT_" + id);
                                j3oInstance.setUserData("EFFECT_NAME", effectDefinition.name());
                                j3oInstance.setUserData("TYPE", effectDefinition.getInteraction().name());
                                n.attachChild(j3oInstance);
                                j3oInstance.scale(0.85f);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        }
                    });
                    // A light is only added when dynamic lighting is on and the skill name has a
                    // registered FX whose EmitterControlFX uses lighting; in every other case the
                    // method returns after queuing the model.
                    if (!Storage.getWorldManager().isUseDynLight()) {
                        return;
                    }
                    //le nom doit être equal au nom de l'action
                    String j3oFXname = getSkillName();
                    if (WorldManager.listJ3oFX.get(j3oFXname) == null) {
                        return;
                    }
                    if (WorldManager.listJ3oFX.get(j3oFXname).getControl(EmitterControlFX.class).isUseLighting()) {
                        // A point light with radius 15 and a colour taken from the world manager
                        // for this effect name. Its CustomLightControl is given the effect's
                        // duration and is added to the model immediately, while the light itself
                        // is attached to the model's parent later, on the application thread.
                        final PointLight ll = new PointLight();
                        ll.setRadius(15);
                        ll.setName("LIGHT_EFFECT_" + id);
                        ll.setColor(Storage.getWorldManager().getColorClone(j3oEffectName));
                        //lampe qu'on soumet au controller
                        target.getModel().addControl(new CustomLightControl(getDuration(), ll));
                        Storage.app.enqueue(new Callable() {
                            @Override
                            public Object call() throws Exception {
                                target.getModel().getParent().addLight(ll);
                                return null;
                            }
                        });
                    }//light condition
                    //fin lumiere
                } catch (Exception e) {
                    e.printStackTrace();
                    tl("applyGraphicalEffect() : cannot load j3o effect " + effectDefinition.getEffectMaterial(), Level.WARNING);
                }
            }
        }
    }

    public void applyGraphicalEffect(final GameCharacter target) {
        applyGraphicalEffect(target, effectDefinition.getEffectMaterial());
    }

    /**
     * Synchronized on the effect, not on the target. It removes the first CustomLightControl found
     * on the model, along with its light, only when the same lighting conditions as in
     * applyGraphicalEffect() hold. It then queues removal of the name + "_FX" child.
     */
    public synchronized void killGraphicalEffect(final GameCharacter target) {
        if (Storage.getWorldManager().isUseDynLight()) {
            String j3oFXname = getSkillName();
            if (WorldManager.listJ3oFX.get(j3oFXname) != null) {
                if (WorldManager.listJ3oFX.get(j3oFXname).getControl(EmitterControlFX.class).isUseLighting()) {

                    if (target.getModel().getControl(CustomLightControl.class) != null) {
                        final CustomLightControl control = target.getModel().getControl(CustomLightControl.class);
                        Storage.app.enqueue(new Callable() {
                            @Override
                            public Object call() throws Exception {
                                if (control != null) {
                                    target.getModel().removeControl(control);
                                    PointLight l = (PointLight) control.getLight();
                                    try {
                                        target.getModel().getParent().removeLight(l);
                                    } catch (Exception e) {
                                        Tools_2.exceptionToLogger(e);
                                    }
                                }
                                return null;
                            }
                        });
                    }
                }
            }
        }
        if (this instanceof MarkEffect) {
            Storage.app.enqueue(new Callable() {
                @Override
                public Object call() throws Exception {
                    if (target.getMarkNode().getChild(name + "_FX") != null) {
                        target.getMarkNode().getChild(name + "_FX").removeFromParent();
                    }
                    return null;
                }
            });
        } else {
            // For effects other than marks, the nodes are checked in the order effect, center,
            // ground, and only the first match is removed.
            Storage.app.enqueue(new Callable() {
                @Override
                public Object call() throws Exception {
                    if (target.getEffectNode().getChild(name + "_FX") != null) {
                        target.getEffectNode().getChild(name + "_FX").removeFromParent();
                    } else if (target.getCenterEffectNode().getChild(name + "_FX") != null) {
                        target.getCenterEffectNode().getChild(name + "_FX").removeFromParent();
                    } else if (target.getGroundEffectNode().getChild(name + "_FX") != null) {
                        target.getGroundEffectNode().getChild(name + "_FX").removeFromParent();
                    }
                    return null;
                }
            });
        }
    }

    /**
     * Looks up the node the same way applyGraphicalEffect() does. If no name + "_FX" child is
     * found there, nothing is scheduled.
     */
    public void removeGraphicalEffect(final GameCharacter target) {
        synchronized (target) {
            Node n;
            if (this instanceof MarkEffect) {
                n = target.getMarkNode();
            } else {
                if (GameManager.topEffectList.contains(getName())) {
                    n = target.getEffectNode();
                } else if (GameManager.groundEffectList.contains(getName())) {
                    n = target.getGroundEffectNode();
                } else {
                    n = target.getCenterEffectNode();
                }
            }
            if (n.getChild(name + "_FX") != null) {
                // The child is cast to Node, and only its direct ParticleEmitter children get a
                // rate of 0. This stops new particles while those already emitted stay visible
                // until the kill runs 5000 ms later on the game manager's executor.
                changeParticlePerSec((Node) n.getChild(name + "_FX"), 0);
                Storage.getGameManager().getExecutor().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        killGraphicalEffect(target);
                    }
                }, 5000, TimeUnit.MILLISECONDS);
            }
        }
    }

    /**
     * A cancelled fade skips fadeAction() and the removal of visuals, but still fires the fade
     * event and unhooks listeners. The event is fired before removeAllListener() so that the
     * current listeners still receive it.
     */
    public void fade(final boolean cancelled) {
        if (!cancelled) {
            fadeAction();
            if (GameManager.isClient) {
                removeGraphicalEffect(owner);
            }
        }
        fireFadeEvent();
        owner.getListenerLink().removeListener(this);
        listenerLink.removeAllListener();
        // Adds the constant whose name matches "IMMUNE_" + this definition's name, ignoring case.
        // For a definition X, that is IMMUNE_X with the duration of that constant, if such a
        // constant exists.
        for (EffectDefinitionEnum e : EffectDefinitionEnum.values()) {
            if (e.name().equalsIgnoreCase("IMMUNE_" + effectDefinition.name())) {
                owner.addEffect(new CommonEffect(owner, e, e.getDuration().getPower()));
            }
        }
    }

    @Override
    public AbstractEffect clone() {
        try {
            // super.clone() copies the fields shallowly. The copy then gets a new id, its own
            // listener link and its own time-left state, so events and listeners are not shared
            // with the original.
            AbstractEffect e = (AbstractEffect) super.clone();
            e.setId(nbInstance++);
            e.iniListenerLink();
            e.timeLeftState = new CustomStateEvent<Float>();
            e.setEffectDefinition(effectDefinition);
            e.setPower(power);
            e.setCaster(caster);
            e.setOwner(owner);
            e.setParentSkillId(parentSkillId);
            e.setJ3oBuffEffect(j3oBuffEffect);
            e.setEventInteractionEnum(eventInteractionEnum);
            e.setReverseEventInteractionEnum(reverseEventInteractionEnum);
            e.setDuration(duration);
            return e;
        } catch (CloneNotSupportedException e) {
            Tools_2.exceptionToLogger(e);
            return null;
        }
    }

    /**
     * Sets the owner to the target before any check, so the owner changes even when the effect is
     * refused. Returns 0 after apply(), ignoring its boolean result, or the ordinal of IMMUNE or
     * RESIST when the effect is refused.
     */
    public Byte use(GameCharacter user, GameCharacter target) {
        setOwner(target);
        if (getInteractionEnum() != null) {
            // A crowd-control effect is refused as IMMUNE when the target has PURGE_CC or its NPC
            // type is immune to crowd control.
            if (getInteractionEnum().equals(InteractionEnum.I_CC) && (target.hasEffect(EffectDefinitionEnum.PURGE_CC) || target.getNpcEnum().isImmuneCC())) {
                return (byte) Interaction_2.InteractionResult.IMMUNE.ordinal();
            }

            // an effect without an IMMUNE_ counterpart makes valueOf throw; it is ignored
            try {
                EffectDefinitionEnum immune = EffectDefinitionEnum.valueOf("IMMUNE_" + effectDefinition.name());
                if (target.hasEffect(immune)) {
                    return (byte) Interaction_2.InteractionResult.IMMUNE.ordinal();
                }
            } catch (Exception e) {
            }

            // A buff or debuff is refused as RESIST when the target already has the same
            // definition, so these effects do not stack.
            if (getInteractionEnum().equals(InteractionEnum.I_DEBUFF) || getInteractionEnum().equals(InteractionEnum.I_BUFF)) {
                if (target.hasEffect(getEffectDefinition())) {
                    return (byte) Interaction_2.InteractionResult.RESIST.ordinal();
                }
            }

            // A new mark placed on a marked target purges, one by one, each existing mark that is
            // not MARKOFCHAOS. Reaching a MARKOFCHAOS returns RESIST, but any marks purged before
            // it in the list stay purged.
            if (this instanceof MarkEffect && target.isMarked()) {
                for (CustomTimerTask taskEffect : target.getEffectList()) {
                    if (taskEffect.getEffect() instanceof MarkEffect) {
                        //PurgeOnDispell
                        if (taskEffect.getEffectDefinition() != EffectDefinitionEnum.MARKOFCHAOS) {
                            taskEffect.purge(true);
                            continue;
                        } else {
                            return (byte) Interaction_2.InteractionResult.RESIST.ordinal();
                        }
                    }
                }
            }

            if (getInteractionEnum().equals(InteractionEnum.I_CC)) {
                if (target.hasEffect(getEffectDefinition())) {
                    return (byte) Interaction_2.InteractionResult.RESIST.ordinal();
                }
            }

        } else {
            // With no interaction type, a warning is logged and the effect is applied without any
            // immunity or resistance check.
            tl("AddEffect() : interactionType is null !", Level.WARNING);
        }

        // appel de la methode apply()
        if (effectDefinition.getLogEffect() != null) {
        }
        apply();
        return (byte) 0;
    }

    public Byte use(GameCharacter user) {
        return use(user, user);
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Sets the rate on direct ParticleEmitter children only; emitters nested deeper are left
     * unchanged.
     */
    public void changeParticlePerSec(Node n, int count) {
        for (Spatial s : n.getChildren()) {
            if (s instanceof ParticleEmitter) {
                ((ParticleEmitter) s).setParticlesPerSec(count);
            }
        }
    }

    public long getDuration() {
        return duration;
    }

    public EffectDefinitionEnum getEffectDefinition() {
        return effectDefinition;
    }

    public void setEffectDefinition(EffectDefinitionEnum effectDefinition) {
        this.effectDefinition = effectDefinition;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setEventInteractionEnum(InteractionEnum eventInteractionEnum) {
        this.eventInteractionEnum = eventInteractionEnum;
    }

    public String getLogEffect() {
        return effectDefinition.getLogEffect();
    }

    public String getEffectToString() {
        return effectToString;
    }

    @Override
    public String getName() {
        return name;
    }

    public GameCharacter getOwner() {
        return owner;
    }

    public void setOwner(GameCharacter owner) {
        this.owner = owner;
    }

    private void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public float getPower() {
        return power;
    }

    public void setPower(float power) {
        this.power = power;
    }

    /**
     * Comes from the definition's interaction. This is separate from eventInteractionEnum, which
     * filters the events received.
     */
    public InteractionEnum getInteractionEnum() {
        return effectDefinition.getInteraction();
    }

    public InteractionEnum getEventInteractionEnum() {
        return eventInteractionEnum;
    }

    public InteractionEnum getReverseEventInteractionEnum() {
        return reverseEventInteractionEnum;
    }

    public void setReverseEventInteractionEnum(InteractionEnum reverseEventInteractionEnum) {
        this.reverseEventInteractionEnum = reverseEventInteractionEnum;
    }

    public ListenerLink getListenerLink() {
        return listenerLink;
    }

    public int getParentSkillId() {
        return parentSkillId;
    }

    public void setParentSkillId(int parentSkillId) {
        this.parentSkillId = parentSkillId;
    }

    public GameCharacter getCaster() {
        return caster;
    }

    public void setCaster(GameCharacter caster) {
        this.caster = caster;
    }

    public void setJ3oBuffEffect(String j3oBuffEffect) {
        this.j3oBuffEffect = j3oBuffEffect;
    }

    public String getJ3oBuffEffect() {
        return j3oBuffEffect;
    }

    /**
     * Final, and passes the object's toString() to LoggerManager; the one-argument form logs at
     * FINEST.
     */
    @Override
    public final void tl(Object o, Level lvl) {
        LoggerManager.tl(o.toString(), lvl);
    }

    @Override
    public void tl(Object o) {
        tl(o, Level.FINEST);
    }

}
