package Requests;

import com.jme3.math.Quaternion;
import com.jme3.network.serializing.Serializer;
import com.jme3.network.serializing.serializers.ArraySerializer;
import com.jme3.network.serializing.serializers.FieldSerializer;

/**
 * Registers every message of this package with jME's serializer. The client and the server call it
 * once, before they connect or create the server, so that both number the classes alike.
 */
public final class CustomSerializer {

    private CustomSerializer() {
    }

    public static void SetSerializer() {
        Serializer.registerClasses(
                Request.class,
                NVector3f.class,
                ActionRequest.class,
                AggroRequest.class,
                AuraUpdateRequest.class,
                BuffUpdateRequest.class,
                CharacterDataUpdateRequest.class,
                CreateCharacterRequest.class,
                CreateGWObjectRequest.class,
                CreatePlayerCharacterRequest.class,
                CreatePowerUpRequest.class,
                DefenseInfoRequest.class,
                EffectChangeRequest.class,
                EnvLoadRequest.class,
                GroupDataSynchroRequest.class,
                InteractionInfoRequest.class,
                LanneTiaUpdateRequest.class,
                LoginRequest.class,
                MessageRequest.class,
                NSyncRequest.class,
                NSyncMobRequest.class,
                NSyncPlayerRequest.class,
                QuitRequest.class,
                RenameRequest.class,
                ResetRequest.class,
                RewardRequest.class,
                ScoreUpdateRequest.class,
                ScriptedEventRequest.class,
                SnapShotRequest.class,
                SoundEventRequest.class,
                StartGameRequest.class,
                StateUpdateRequest.class,
                TradeRequest.class);

        // field types jME does not register itself: Quaternion (CreateGWObjectRequest) and the
        // Byte[] codes carried in Object[] (LoginRequest, LanneTiaUpdateRequest). They come after
        // the first use of Serializer, whose set-up creates the serializers these extend.
        Serializer.registerClass(Quaternion.class, new FieldSerializer());
        Serializer.registerClass(Byte[].class, new ArraySerializer());
    }
}
