#!/usr/bin/env bash
# Maven's generate-sources step for this Android app (Maven has no Android plugin here):
#  - unpacks the AARs that maven-dependency-plugin copied to target/aar/{main,test}: their classes go
#    to target/classes (test-only AARs to target/test-classes), their res/ is compiled with aapt2;
#  - links the libraries' and the app's resources into target/resources.ap_ with Debian's aapt2 and
#    framework-res.apk, writing R classes to target/generated-sources/r (the app's package and, through
#    --extra-packages, every library package but the two whose R.java is committed, whose ids are kept
#    with --stable-ids);
#  - writes Robolectric's com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
APP=com.quatano.cruiseamerica
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
COMMITTED_R="src/main/java/androidx/recyclerview/R.java src/main/java/androidx/cardview/R.java"

rm -rf "$T/aar/unpacked" "$T/res-compiled" "$T/generated-sources/r"
mkdir -p "$T/aar/unpacked" "$T/res-compiled" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"

packages=()
overlays=()
for aar in "$T"/aar/test/*.aar; do
    name=$(basename "$aar" .aar)
    dest="$T/aar/unpacked/$name"
    unzip -q -o "$aar" -d "$dest"
    main=false
    classes="$T/test-classes"
    if [ -f "$T/aar/main/$name.aar" ]; then main=true; classes="$T/classes"; fi
    for jar in "$dest"/classes.jar "$dest"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$classes"; fi
    done
    $main || continue
    pkg=$(grep -o 'package="[^"]*"' "$dest/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    case " $COMMITTED_R " in
        *" src/main/java/${pkg//.//}/R.java "*) ;;
        *) [[ " ${packages[*]} " == *" $pkg "* ]] || packages+=("$pkg") ;;
    esac
    if [ -d "$dest/res" ] && [ -n "$(ls -A "$dest/res")" ]; then
        # android:lStar (API 31) is unknown to the API 29 framework-res.apk: declare it as a plain
        # attr, which keeps the styleable index that androidx.core reads.
        { grep -rl 'name="android:lStar"' "$dest/res" || true; } | xargs -r sed -i 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#'
        aapt2 compile --dir "$dest/res" -o "$T/res-compiled/$name.zip"
        overlays+=(-R "$T/res-compiled/$name.zip")
    fi
done

# The committed R files' ids, pinned (style names take '.' where the Java field has '_').
awk -v app="$APP" '
    /static final class/ { type = $5 }
    type != "styleable" && /public static final int [A-Za-z0-9_]+ = [0-9]+;/ {
        name = $5; value = $7; sub(";", "", value)
        if (type == "style") gsub("_", ".", name)
        printf "%s:%s/%s = 0x%08x\n", app, type, name, value
    }' $COMMITTED_R > "$T/stable-ids.txt"

aapt2 compile --dir src/main/res -o "$T/res-compiled/app.zip"
aapt2 link -I "$FRAMEWORK" --manifest src/main/AndroidManifest.xml --auto-add-overlay \
    --stable-ids "$T/stable-ids.txt" --java "$T/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -o "$T/resources.ap_" "${overlays[@]}" -R "$T/res-compiled/app.zip"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=$APP
EOF

# copy-dependencies never deletes old copies.
rm -rf "$T/aar"
