/*
 * Stand-in for the maker's class hec.wqenginecore.jackson.ObjectMapperUtil (not obtainable). Own
 * code, written from the callers: makes the Jackson mapper the engine's beans are saved and read
 * with. The engine beans' own subtypes are registered by name (plus the types given); file paths
 * in the beans (fields marked with RelativePath) are written relative to the base path when they
 * lie under it, and read back against it.
 */
package hec.wqenginecore.jackson;

import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.SerializerProvider;

import hec.wqengineimpl.WQConstituent;
import hec.wqengineimpl.WQConstituentSet;
import hec.wqengineimpl.boundaryconditions.WQBoundaryCondition;
import hec.wqengineimpl.boundaryconditions.WQBoundaryConditionSet;
import hec.wqengineimpl.dispersion.WQDispersionCoefSettings;
import hec.wqengineimpl.geometry.WQGeoSubDomain;
import hec.wqengineimpl.geometry.WQSubDomainBoundaryRef;
import hec.wqengineimpl.geometry.WQSubDomainRef;
import hec.wqengineimpl.initialCondition.WQInitialConditionSet;
import hec.wqengineimpl.initialCondition.WQInitialConditionSet2;
import hec.wqengineimpl.massInjection.WQMassInjectionSet;
import hec.wqengineimpl.massInjection.WQMassInjectionSite;
import hec.wqengineimpl.metstation.WQMetStation;
import hec.wqengineimpl.metstation.WQMetStationSet;
import hec.wqengineimpl.metstation.WQMetVariable;
import hec.wqengineimpl.metstation.variable.Cloudiness;
import hec.wqengineimpl.metstation.variable.ShortWaveRadiation;
import hec.wqengineimpl.observed.WQObsConstituentVariable;
import hec.wqengineimpl.observed.WQObsStation;
import hec.wqengineimpl.observed.WQObsStationSet;
import hec.wqengineimpl.observed.WQObsUserVariable;
import hec.wqengineimpl.parameter.WQParameterSet;
import hec.wqengineimpl.parameter.WQParameterSetting;
import hec.wqengineimpl.parameter.WQParameterSettingDSSValue;
import hec.wqengineimpl.parameter.WQParameterSettingDoubleValue;
import hec.wqengineimpl.parameter.WQParameterSettingSeasonalVariationValue;
import hec.wqengineimpl.parameter.WQParameterSettingStateVariableValue;
import hec.wqengineimpl.region.WQDefaultRegion;
import hec.wqengineimpl.region.WQRegion;

public final class ObjectMapperUtil {

	/** The mapper attribute holding the base path (a String, may be absent). */
	public static final String BASE_PATH = "wqBasePath";

	private static final Class<?>[] ENGINE_TYPES = { WQConstituent.class, WQConstituentSet.class,
			WQBoundaryCondition.class, WQBoundaryConditionSet.class, WQDispersionCoefSettings.class,
			WQInitialConditionSet.class, WQInitialConditionSet2.class, WQMassInjectionSet.class,
			WQMassInjectionSite.class, WQMetStation.class, WQMetStationSet.class, WQMetVariable.class,
			Cloudiness.class, ShortWaveRadiation.class, WQObsConstituentVariable.class, WQObsStation.class,
			WQObsStationSet.class, WQObsUserVariable.class, WQParameterSet.class, WQParameterSetting.class,
			WQParameterSettingDSSValue.class, WQParameterSettingDoubleValue.class,
			WQParameterSettingSeasonalVariationValue.class, WQParameterSettingStateVariableValue.class,
			WQRegion.class, WQDefaultRegion.class, WQSubDomainRef.class, WQSubDomainBoundaryRef.class,
			WQGeoSubDomain.class };

	private ObjectMapperUtil() {
	}

	public static ObjectMapper getNewObjectMapper(String basePath) {
		return getNewObjectMapper(basePath, new Class[0]);
	}

	public static ObjectMapper getNewObjectMapper(String basePath, Class[] types) {
		ObjectMapper mapper = new ObjectMapper();
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
		mapper.registerSubtypes(ENGINE_TYPES);
		if (types != null && types.length > 0) {
			mapper.registerSubtypes(types);
		}
		if (basePath != null) {
			mapper.setConfig(mapper.getSerializationConfig().withAttribute(BASE_PATH, basePath));
			mapper.setConfig(mapper.getDeserializationConfig().withAttribute(BASE_PATH, basePath));
		}
		return mapper;
	}

	/** Writes a file path relative to the mapper's base path when it lies under it. */
	public static class RelativePathSerializer extends JsonSerializer<String> {
		@Override
		public void serialize(String value, JsonGenerator gen, SerializerProvider provider) throws IOException {
			Object base = provider.getAttribute(BASE_PATH);
			String out = value;
			if (base != null && value != null && !value.isEmpty()) {
				try {
					Path b = Paths.get(base.toString()).toAbsolutePath().normalize();
					Path p = Paths.get(value);
					if (p.isAbsolute() && p.normalize().startsWith(b)) {
						out = b.relativize(p.normalize()).toString();
					}
				} catch (InvalidPathException e) {
					// not a path of this file system: written as it is
				}
			}
			gen.writeString(out);
		}
	}

	/** Reads a relative file path against the mapper's base path. */
	public static class RelativePathDeserializer extends JsonDeserializer<String> {
		@Override
		public String deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
			String value = p.getValueAsString();
			Object base = ctxt.getAttribute(BASE_PATH);
			if (base != null && value != null && !value.isEmpty()) {
				try {
					Path v = Paths.get(value);
					if (!v.isAbsolute()) {
						return Paths.get(base.toString()).resolve(v).normalize().toString();
					}
				} catch (InvalidPathException e) {
					// not a path of this file system: read as it is
				}
			}
			return value;
		}
	}
}
