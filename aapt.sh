#!/bin/bash
# Run by Maven (exec-maven-plugin, generate-sources) in the project dir, after
# maven-dependency-plugin wrote the paths of all AAR dependencies to target/aars.txt. It
#  - unpacks every AAR to target/aar/<name>/ and its classes.jar (+ libs/*.jar) into target/classes,
#    where kotlinc, javac and surefire see them;
#  - runs aapt once over src/main/res + every AAR's res/ (as overlays), writing
#    target/generated-sources/r: R.java for the app and for every AAR package that has resources
#    (--extra-packages; same ids everywhere), and target/resources.ap_ (compiled resources +
#    manifest), which Robolectric reads via com/android/tools/test_config.properties.
set -euo pipefail
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
for tool in aapt unzip; do
  command -v $tool >/dev/null || { echo "aapt.sh: apt-get install aapt android-framework-res unzip" >&2; exit 1; }
done

gen=target/generated-sources/r
rm -rf "$gen" target/aar target/classes target/kotlin-classes target/included-src   # from scratch: nothing stale
mkdir -p "$gen" target/aar target/classes
res=(-S src/main/res)      # first -S wins: app, then the AARs in Maven's resolution order
# the app's own R packages besides its manifest package (each module of the original app had one)
pkgs=(com.sydato.android.mapview com.sydato.apps.gac.android com.sydato.attendees com.sydato.chameleon
      com.sydato.chat com.sydato.common com.sydato.module_common com.sydato.persistence com.sydato.survey
      com.sydato.ui)
IFS=: read -ra aars < target/aars.txt || true   # (file has no final newline)
n=0
for aar in "${aars[@]}"; do
  n=$((n + 1)); d=target/aar/$(printf %02d $n)-$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d target/classes; fi
  done
  if [ -n "$(find "$d/res" -type f 2>/dev/null | head -n1)" ]; then
    # Rewrite three aapt2-only forms that aapt v1 rejects:
    #  <attr format=".." name="android:alpha"/> in a styleable (constraintlayout 2.x):
    #     'Attribute "android:alpha" has already been defined'  -> drop the format;
    #  <id name="view_tree_lifecycle_owner"/> (lifecycle 2.3, savedstate 1.1):
    #     'Found tag id where item is expected'                 -> <item type="id" name=".."/>;
    #  a layout that refers to an id declared further down (material 1.3+):
    #     'No resource found that matches the given name (at 'checkedButton' with value
    #     '@id/material_clock_period_am_button')'               -> "@+id/.." (declares it).
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' \
      -e 's/<id name="([^"]*)" *\/>/<item type="id" name="\1"\/>/g' {} +
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
    res+=(-S "$d/res")
    pkgs+=("$(sed -n '/package="/{s/.*package="\([^"]*\)".*/\1/p;q}' "$d/AndroidManifest.xml")")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
# timehop's sticky headers were built on the support library's RecyclerView: point them at AndroidX's
if [ -d target/classes/com/timehop ]; then java Jetify.java target/classes/com/timehop; fi

assets=(); if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" -J "$gen" ${extra:+--extra-packages "$extra"} -F target/resources.ap_
echo "aapt.sh: ${#aars[@]} AARs unpacked; R classes for the app and: ${extra:-none}"
